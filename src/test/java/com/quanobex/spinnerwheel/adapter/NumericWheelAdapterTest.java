/*
 * Checks, under Robolectric, how NumericWheelAdapter counts and labels a min-to-max range. It also
 * checks that its helper arithmetic throws ArithmeticException on int overflow instead of
 * wrapping, and that an invalidation observer drops a cached item count so the count is worked out
 * again.
 */
package com.quanobex.spinnerwheel.adapter;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumericWheelAdapterTest {

    private static NumericWheelAdapter adapter(int min, int max) {
        return new NumericWheelAdapter(RuntimeEnvironment.getApplication(), min, max);
    }

    @Test
    public void countsAndNamesItsItems() {
        NumericWheelAdapter digits = adapter(0, 9);
        assertEquals(10, digits.getItemsCount());
        assertEquals("0", digits.getItemText(0).toString());
        assertEquals("9", digits.getItemText(9).toString());
        // Item 2 of the range -5..5 is -5 + 2 = -3, so an item's text is the minimum plus its
        // index.
        assertEquals("-3", adapter(-5, 5).getItemText(2).toString());
        NumericWheelAdapter empty = adapter(5, 3);
        // An inverted range 5..3 is not clamped to zero: it gives 3 - 5 + 1 = -1, and the cached
        // itemCount field holds the same value.
        assertEquals(-1, empty.getItemsCount());
        assertEquals(-1, empty.itemCount);
    }

    @Test
    public void overflowIsRefused() {
        assertEquals(Integer.MAX_VALUE, NumericWheelAdapter.safeAdd(Integer.MAX_VALUE - 1, 1));
        assertThrows(ArithmeticException.class, () -> NumericWheelAdapter.safeAdd(Integer.MAX_VALUE, 1));
        assertThrows(ArithmeticException.class, () -> NumericWheelAdapter.safeAdd(Integer.MIN_VALUE, -1));
        assertEquals(-Integer.MAX_VALUE, NumericWheelAdapter.negate(Integer.MAX_VALUE));
        assertThrows(ArithmeticException.class, () -> NumericWheelAdapter.negate(Integer.MIN_VALUE));
        // Counting MIN_VALUE..0 or -1..MAX_VALUE needs a span past Integer.MAX_VALUE, so
        // getItemsCount throws instead of returning a wrapped count.
        assertThrows(ArithmeticException.class, () -> adapter(Integer.MIN_VALUE, 0).getItemsCount());
        assertThrows(ArithmeticException.class, () -> adapter(-1, Integer.MAX_VALUE).getItemsCount());
    }

    @Test
    public void invalidationMakesTheCountBeWorkedOutAgain() {
        NumericWheelAdapter digits = adapter(0, 9);
        // Overwriting the cache shows that getItemsCount returns it unchanged until onInvalidated
        // clears it.
        digits.itemCount = 3;
        assertEquals(3, digits.getItemsCount());
        new InvalidationObserver(digits).onInvalidated();
        assertEquals(10, digits.getItemsCount());
    }
}
