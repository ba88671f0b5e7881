/*
 * Plain holder for one review, read and written only through its getters and setters; score is a
 * float, so half stars such as 4.5 fit.
 */
package com.galvitia.nanchuanfacecard.base;

/**
 * One review: who wrote it, what, when and with how many stars.
 */
public class Evaluation {
    private String name;
    private String comment;
    private String time;
    private float score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
