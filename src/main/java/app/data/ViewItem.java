/*
 * Base list item holding an integer view type; isSameAs defers to equals and getLabel returns an
 * empty string unless overridden.
 */
package app.data;

public class ViewItem {
	private int viewType;

	public boolean isSameAs(ViewItem other) {
		return equals(other);
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public ViewItem() {
	}

	public ViewItem(int viewType) {
		this.viewType = viewType;
	}

	public String getLabel() {
		return "";
	}
}
