// Stand-in for the Tapjoy earned points notifier interface.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
