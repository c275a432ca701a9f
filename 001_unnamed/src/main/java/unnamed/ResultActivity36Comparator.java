/*
 * Raw Comparator that casts both arguments to UserSerializer and lets
 * ResultActivity$36.compareUsers decide the order.
 */
package unnamed;

import ir.talbetro.boom.model.rest.UserSerializer;
import ir.talbetro.boom.ui.activity.ResultActivity$36;

import java.util.Comparator;

/**
 * Orders ranking rows the way ResultActivity$36 compares them (ascending rank).
 */
public final class ResultActivity36Comparator implements Comparator {
  private ResultActivity36Comparator() {
  }

  public static Comparator create() {
    return new ResultActivity36Comparator();
  }

  @Override
  public int compare(Object first, Object second) {
    // Any element that is not a UserSerializer throws ClassCastException here.
    return ResultActivity$36.compareUsers((UserSerializer) first, (UserSerializer) second);
  }
}
