/*
 * Reads choose_photo.json from ZipResources on every call, with no caching, and parses it into a
 * list of IconNameModel.
 */
package app.ui.style;

import app.common.JsonParser;
import app.helper.ZipResources;
import app.model.icon.IconNameModel;

import java.util.List;

public class PhotoOptionLoader {

    public static List<IconNameModel> loadPhotoOptions() {
        String json = ZipResources.getInstance().getConfigJson("choose_photo.json");
        return JsonParser.getInstance().parseList(json, IconNameModel.class);
    }
}
