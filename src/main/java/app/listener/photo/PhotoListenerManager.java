/*
 * Holds a shared list of listeners and passes a set of changed photos to each one, through a
 * lazily created singleton.
 */
package app.listener.photo;

import app.listener.ListenerHolder;

import com.norvarix.plugin.bean.community.PhotoBean;

public class PhotoListenerManager extends ListenerHolder<PhotoListenerManager.PhotoListener> {

    public static PhotoListenerManager instance;

    public static PhotoListenerManager getInstance() {
        synchronized (PhotoListenerManager.class) {
            if (instance == null) {
                instance = new PhotoListenerManager();
            }
        }
        return instance;
    }


    /**
     * The same varargs array goes to every listener; calling with no arguments passes an empty
     * array. An exception thrown by one listener is printed and dispatch moves on to the next.
     */
    public void dispatchPhotos(PhotoBean... photos) {
        for (int i = 0; i < listeners.size(); i++) {

            try {
                listeners.get(i).onPhotosChanged(photos);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface PhotoListener {
        void onPhotosChanged(PhotoBean... photos);
    }
}
