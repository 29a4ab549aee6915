/*
 * Defines a one-method contract: implementers supply a no-argument refresh returning nothing.
 */
package com.brivavio.scanner.views;

public interface IFragment {
    public void refresh();
}
