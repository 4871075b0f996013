/*
 * Holds two public boolean flags, status and has_question, and has no behaviour.
 */
package com.selledex.alpha.tag.bean;

public class FocusTagResult {
   public boolean status;
   public boolean has_question;
}
