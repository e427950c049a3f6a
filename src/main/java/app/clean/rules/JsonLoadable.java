/*
 * load keeps the given JSON, hands it to the subclass's parseJson, and sets loaded only if parsing
 * throws nothing.
 */
package app.clean.rules;

import org.json.JSONObject;

public abstract class JsonLoadable {
	public boolean loaded;
	public JSONObject json;

	public boolean isLoaded() {
		return loaded;
	}

	public abstract void parseJson(JSONObject json) throws Exception;

	public void onTextReceived(String text) {

	}

	public void load(JSONObject json) throws Exception {
		this.json = json;
		parseJson(json);
		loaded = true;
	}
}
