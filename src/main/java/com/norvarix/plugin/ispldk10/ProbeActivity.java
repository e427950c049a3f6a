/*
 * Defines an Android Activity that shows a layout from resources when it is created, alongside
 * stateless helper methods of the same kinds used elsewhere in the package. Only onCreate takes
 * part in the Activity lifecycle; it must run the superclass setup before setting the content
 * view. The other members share no state with onCreate or each other: Date getters sample the
 * time, static printers write Hello, wrapped-failure methods always throw, spin loops run ten
 * empty passes, and time-direction checks print a message based on repeated clock reads.
 */
package com.norvarix.plugin.ispldk10;

import android.app.Activity;
import android.os.Bundle;

import java.util.Date;

import xx.xxx.xxxx.R;

public class ProbeActivity extends Activity{


    /**
     * Returns a fresh Date for the current millisecond on each call.
     */
    public Date currentDateOne() {
        return new java.util.Date();
    }

    /**
     * Always throws: the checked Exception becomes the cause of an unchecked RuntimeException, so
     * the call never completes normally.
     */
    public void throwWrappedFailureOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Ignores args entirely, so any array, including null, prints the same line.
     */
    public static void printHelloOne(String args[]) {
        System.out.println("Hello");
    }

    public static void printHelloTwo(String args[]) {
        System.out.println("Hello");
    }

    public static void printHelloThree(String args[]) {
        System.out.println("Hello");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to be called; skipping it makes the framework
        // throw when the Activity starts, and it also restores saved state passed in the Bundle,
        // which is null on a first launch.
        super.onCreate(savedInstanceState);

        // Inflates the layout resource referenced through the imported R class and makes it this
        // Activity's view; the resource must exist in that R class or the code will not compile.
        setContentView(R.layout.tiger_com_norvarix_plugin_ispldk10_activity_bkxuha0);
    }

    public void throwWrappedFailureTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Compares later clock reads with the first; the less-than branch can be reached only if the
     * wall clock is set back between reads.
     */
    public void checkTimeDirectionOne() {
        long originalTime = System.currentTimeMillis();

        // This read and the one in the next test are separate calls, so the branch chosen can
        // differ from what one shared reading would give.
        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    public void checkTimeDirectionTwo() {
        long originalTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Counts i from 0 to 9 with no body and returns.
     */
    public void spinLoopOne() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public void checkTimeDirectionThree() {
        long originalTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void printHelloFour(String args[]) {
        System.out.println("Hello");
    }

    public void spinLoopTwo() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public void spinLoopThree() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public void checkTimeDirectionFour() {
        long originalTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Like the other getters, takes its value from the clock at call time rather than from any
     * stored field.
     */
    public Date currentDateTwo() {
        return new java.util.Date();
    }

    public Date currentDateThree() {
        return new java.util.Date();
    }

    public Date currentDateFour() {
        return new java.util.Date();
    }

    public Date currentDateFive() {
        return new java.util.Date();
    }

    public void checkTimeDirectionFive() {
        long originalTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Example: reads of 1000, 1001 and 1002 skip both tests and print the forward message; reads
     * of 1000, 1000 and 1001 print the same.
     */
    public void checkTimeDirectionSix() {
        long originalTime = System.currentTimeMillis();

        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }
}
