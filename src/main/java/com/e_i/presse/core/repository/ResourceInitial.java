/*
 * Raw-typed state whose only true flag is isInitial; getData stays null.
 */
package com.e_i.presse.core.repository;

public class ResourceInitial extends ResourceBase {

    @Override
    public boolean isInitial() {
        return true;
    }
}
