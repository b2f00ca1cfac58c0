/*
 * Holds a single nullable Integer id, with a getter and no setter.
 */
package com.fenravan.dam.model.model;

import java.io.Serializable;

public class ScoreVote implements Serializable {

    private Integer id;

    public Integer getId() {
        return id;
    }
}
