/*
 * The three states a Resource reports through its status field.
 */
package com.e_i.presse.core.repository;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
