/*
 * Contract for easing curves that map elapsed time within duration to a value from begin toward
 * begin + change.
 */
package com.dortetec.controller.helper;

public interface Easing {
  double easeIn(double time, double begin, double change, double duration);

  double easeInOut(double time, double begin, double change, double duration);

  double easeOut(double time, double begin, double change, double duration);

}
