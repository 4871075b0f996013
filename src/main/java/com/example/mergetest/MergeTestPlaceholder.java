/*
 * Declares an empty public class with no members.
 */
package com.example.mergetest;

public class MergeTestPlaceholder {
}
