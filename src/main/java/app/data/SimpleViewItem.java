/*
 * A ViewItem with no additions, used as the bound for ObjectFileCache bean types.
 */
package app.data;

public class SimpleViewItem extends ViewItem {
}
