/*
 * Declares an empty class with no fields or methods.
 */
package com.talrodor.flamer.pojo;

public class Doneclick {
}
