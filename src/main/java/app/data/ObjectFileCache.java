/*
 * Persists one bean as JSON in a file under the app's files directory, loading it in the
 * constructor and writing it back on save. Loading resolves the bean type, reads and optionally
 * transforms the text, parses it, then calls onLoaded.
 */
package app.data;

import app.helper.FileUtils;
import app.common.JsonParser;
import app.listener.ListenerHolder;
import app.network.base.TypeReference;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;

public abstract class ObjectFileCache<Bean extends SimpleViewItem, L> extends ListenerHolder<L> {
	public File file;
	public Type beanType;
	public Bean bean;

	public ObjectFileCache() {
		// Runs inside the super constructor, so an override of resolveBeanType sees subclass
		// fields not yet initialized.
		beanType = resolveBeanType();
		file = new File(PluginApplication.mApplication.getFilesDir(), getFileName());
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String beanText = transformContent(FileUtils.readText(file));
		bean = (Bean) JsonParser.getInstance().fromJson(beanText, beanType);
		onLoaded();
	}

	public abstract String getFileName();

	public Bean getBean() {
		return bean;
	}

	public Type resolveBeanType() {
		return TypeReference.of(getClass());
	}

	public String transformContent(String text) {
		return text;
	}

	public void onLoaded() {

	}

	/**
	 * synchronized so concurrent saves do not interleave; the file is rewritten whole, using the
	 * platform default charset.
	 */
	public synchronized void save() {
		String text = JsonParser.getInstance().toJson(bean, beanType);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(text.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {

		}
	}
}
