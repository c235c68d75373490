/*
 * Serializable reader comment with a title, text, author, date and avatar image. Two comments
 * count as equal when both their author and their title match.
 */
package com.e_i.presse.businessmodel.editorial;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable {
    public static final long serialVersionUID = 7627043311487859021L;

    public String title;
    public String text;
    public String author;
    public Date date;
    public Image avatar;

    public Comment(String title, String text, String author, Date date, Image avatar) {
        this.title = title;
        this.text = text;
        this.author = author;
        this.date = date;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        // For null or a non-Comment this falls back to Object identity, which gives false.
        // Otherwise author and title must both be non-null on this side.
        if (o == null || !(o instanceof Comment)) {
            return super.equals(o);
        }

        Comment c = (Comment) o;
        return author.equals(c.author) && title.equals(c.title);
    }

    public String getAuthor() {
        return author;
    }

    public Image getAvatar() {
        return avatar;
    }

    public Date getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

}
