/*
 * Provides a chainable CharSequence over a private StringBuilder. Each a overload appends its
 * value and returns this so calls can be chained. array writes a bracketed, separator-joined list
 * through those same a calls. The CharSequence methods read the builder's current content.
 */
package net.dorlevik.toolkit.common;

public class MyString implements CharSequence {

   private StringBuilder sb;

   public MyString() {
      sb = new StringBuilder();
   }

   public MyString a(String value) {
      sb.append(value);
      return this;
   }

   public MyString a(CharSequence value) {
      sb.append(value);
      return this;
   }

   public MyString a(CharSequence value, int start, int end) {
      // StringBuilder takes an end index here, unlike the char[] overload below.
      sb.append(value, start, end);
      return this;
   }

   public MyString a(char[] value) {
      sb.append(value);
      return this;
   }

   public MyString a(char[] value, int start, int end) {
      // end is exclusive and is turned into a length, e.g. start 2, end 5 appends 3 chars.
      sb.append(value, start, end - start);
      return this;
   }

   public MyString a(boolean value) {
      sb.append(value);
      return this;
   }

   public MyString a(char value) {
      sb.append(value);
      return this;
   }

   public MyString a(int value) {
      sb.append(value);
      return this;
   }

   public MyString a(long value) {
      sb.append(value);
      return this;
   }

   public MyString a(float value) {
      sb.append(value);
      return this;
   }

   public MyString a(Object value) {
      sb.append(value);
      return this;
   }

   /**
    * A null array appends "null"; null elements also append "null" through a(Object).
    */
   public MyString a(Object... values) {
      if (values == null) {
         return a("null");
      } else {
         for (Object o : values) {
            a(o);
         }
      }
      return this;
   }

   public MyString array(Object[] values) {
      return array(values, ',');
   }

   public MyString array(Object[] values, char seperator) {
      // Null or empty input appends "[]"; otherwise {1,2,3} with ',' gives "[1,2,3]" with no
      // spaces.
      if (values == null || values.length == 0) {
         return a("[]");
      } else {
         for (int i = 0; i < values.length; i++) {
            if (i == 0) {
               a('[');
            }
            a(values[i]);
            // The last element is closed with ']' instead of a separator.
            a(i == values.length - 1 ? ']' : seperator);
         }
      }
      return this;
   }

   @Override
   public int length() {
      return sb.length();
   }

   @Override
   public String toString() {
      return sb.toString();
   }

   @Override
   public char charAt(int index) {
      return sb.charAt(index);
   }

   @Override
   public CharSequence subSequence(int start, int end) {
      return sb.subSequence(start, end);
   }

}
