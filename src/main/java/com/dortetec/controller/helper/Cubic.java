/*
 * Cubic easing curves: each method scales time by duration, cubes it and maps the result onto
 * begin plus a fraction of change.
 */
package com.dortetec.controller.helper;

public class Cubic implements Easing {
  @Override
  public double easeIn(double time, final double begin,
                       final double change, final double duration) {
    return change * (time /= duration) * time * time + begin;
  }

  @Override
  public double easeInOut(double time, final double begin,
                          final double change, final double duration) {
    // Example: duration 2, change 8, begin 0 and time 1.5. Time stays 1.5 after dividing by 1, so
    // the second branch runs with time -0.5 and returns 4 * 1.875 = 7.5.
    if ((time /= duration / 2) < 1) {
      return (change / 2 * time * time * time) + begin;
    } else {
      return (change / 2 * ((time -= 2) * time * time + 2)) + begin;
    }
  }

  @Override
  public double easeOut(double time, final double begin,
                        final double change, final double duration) {
    // At time equal to duration, the cube term is 0, giving begin + change.
    return change * ((time = time / duration - 1) * time * time + 1) + begin;
  }
}
