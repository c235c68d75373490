package com.e_i.presse.repository.content.object;

/**
 * A row of a paged content list. Rows are equal only when a subclass says so (by default, when
 * they are the same object).
 */
public abstract class ItemBase {
}
