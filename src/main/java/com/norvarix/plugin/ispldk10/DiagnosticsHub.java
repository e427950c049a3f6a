/*
 * Groups small stand-alone diagnostic helpers that share no fields or state, so they can be called
 * in any order and on any instance. The Date getters sample the clock at call time, the static
 * printers write one line to standard output, the wrapped-failure methods always end by throwing
 * an unchecked exception, the spin loops run a fixed count with no effect, and the time-direction
 * checks compare repeated wall-clock readings and print which way time appeared to move.
 */
package com.norvarix.plugin.ispldk10;

import java.util.Date;

public class DiagnosticsHub {
    /**
     * Builds a new Date from the current millisecond clock on every call, so two calls return
     * distinct objects that can still hold equal times if made within the same millisecond.
     */
    public Date currentDateOne() {
        return new java.util.Date();
    }

    public Date currentDateTwo() {
        return new java.util.Date();
    }

    public Date currentDateThree() {
        return new java.util.Date();
    }

    /**
     * The args array is never read, so null, empty or long input all give the same single line of
     * output.
     */
    public static void printHelloOne(String args[]) {
        System.out.println("Hello");
    }

    /**
     * Never returns normally: the checked Exception is caught at once and rethrown as the cause of
     * an unchecked RuntimeException, which is why no throws clause is needed and callers see the
     * message Failed only through getCause.
     */
    public void throwWrappedFailureOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwWrappedFailureTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void printHelloTwo(String args[]) {
        System.out.println("Hello");
    }

    public static void printHelloThree(String args[]) {
        System.out.println("Hello");
    }

    public static void printHelloFour(String args[]) {
        System.out.println("Hello");
    }

    /**
     * Runs exactly ten empty iterations, with i going from 0 to 9, and leaves nothing behind.
     */
    public void spinLoopOne() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    /**
     * Each test below calls the clock again instead of reusing one second sample, so the printed
     * branch depends on up to three separate reads.
     */
    public void checkTimeDirectionOne() {
        long originalTime = System.currentTimeMillis();

        // System.currentTimeMillis follows the wall clock, so only a step backwards such as a
        // system time change can make this read smaller than the first.
        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void printHelloFive(String args[]) {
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

    public static void printHelloSix(String args[]) {
        System.out.println("Hello");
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

    /**
     * Uses the same fixed bound of ten as the other spin loops; changing it alters only how long
     * the call takes.
     */
    public void spinLoopFour() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
}
