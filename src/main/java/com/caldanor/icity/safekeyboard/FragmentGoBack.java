/*
 * Declares one boolean check, canBack, for whether going back is allowed.
 */
package com.caldanor.icity.safekeyboard;

public interface FragmentGoBack {

    boolean canBack();
}
