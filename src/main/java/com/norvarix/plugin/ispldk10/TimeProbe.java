/*
 * Holds unrelated stateless helpers that each run on their own: static printers that write Hello,
 * Date getters that sample the current time, wrapped-failure methods that always throw a
 * RuntimeException, time-direction checks that print a message from repeated clock reads, and
 * several loops that count to ten and do nothing else. There are no fields, so results never
 * depend on earlier calls.
 */
package com.norvarix.plugin.ispldk10;

import java.util.Date;

public class TimeProbe {
    /**
     * The parameter is unused; output is always the single line Hello on standard output.
     */
    public static void printHelloOne(String args[]) {
        System.out.println("Hello");
    }

    /**
     * A new Date is created on each call, holding the millisecond time of the call.
     */
    public Date currentDateOne() {
        return new java.util.Date();
    }

    /**
     * Catches its own checked Exception and rethrows it wrapped, so the method always ends in a
     * RuntimeException whose cause has the message Failed.
     */
    public void throwWrappedFailureOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The first reading is kept in originalTime; every later test makes a new clock call instead
     * of reusing a second sample.
     */
    public void checkTimeDirectionOne() {
        long originalTime = System.currentTimeMillis();

        // True only if the wall clock moved backwards since the first read, as after a system time
        // change.
        if (System.currentTimeMillis() < originalTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == originalTime) {
            System.out.println("Time stood still!");
        } else { /* System.currentTimeMillis() > originalTime */
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDateTwo() {
        return new java.util.Date();
    }

    public static void printHelloTwo(String args[]) {
        System.out.println("Hello");
    }

    public Date currentDateThree() {
        return new java.util.Date();
    }

    public void throwWrappedFailureTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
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

    public void throwWrappedFailureThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Ten empty iterations with no effect besides the time they take.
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

    public static void printHelloThree(String args[]) {
        System.out.println("Hello");
    }

    public Date currentDateFour() {
        return new java.util.Date();
    }

    public void spinLoopTwo() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public static void printHelloFour(String args[]) {
        System.out.println("Hello");
    }

    public void spinLoopThree() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public void spinLoopFour() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    public void spinLoopFive() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }

    /**
     * Same fixed bound of ten as the five loops above; nothing outside the loop reads i.
     */
    public void spinLoopSix() {
        for (int i = 0; i < 10; i++) {
            // Do nothing
        }
    }
}
