/*
 * Plain holder pairing an emoji's display name with its file name.
 */
package com.weltario.bang.emoji.model;

public class EmojiBig {

    public String name;
    public String fileName;

}
