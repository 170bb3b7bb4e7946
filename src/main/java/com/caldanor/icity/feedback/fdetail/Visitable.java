/*
 * Lets a list item report its view type by calling back into a TypeFactory.
 */
package com.caldanor.icity.feedback.fdetail;

public interface Visitable {

    int type(TypeFactory typeFactory);

}
