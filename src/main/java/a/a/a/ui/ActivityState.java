/*
 * Three states an activity can be tracked in: IDE, PAUSE and RESUME.
 */
package a.a.a.ui;

public enum ActivityState {
    IDE, PAUSE, RESUME
}
