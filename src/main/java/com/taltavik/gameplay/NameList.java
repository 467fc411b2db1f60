/*
 * Holds a public array of strings, storing the given array itself.
 */
package com.taltavik.gameplay;

public class NameList
{
    public String[] items;

    public NameList(String[] items)
    {
        this.items = items;
    }
}
