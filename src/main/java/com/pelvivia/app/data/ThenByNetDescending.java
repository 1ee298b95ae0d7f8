/*
 * When the wrapped comparator ties, orders currency totals by income plus expense, largest first.
 */
package com.pelvivia.app.data;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ThenByNetDescending<T> implements Comparator<T> {
   final Comparator previous;

   public ThenByNetDescending(Comparator previous) {
      this.previous = previous;
   }

   @Override
   public final int compare(T a, T b) {
      int result = this.previous.compare(a, b);
      if (result != 0) {
         return result;
      } else {
         CurrencyTotals totals = (CurrencyTotals)b;
         Long bVolume = totals.getIncomeMinor() + totals.getExpenseMinor();
         totals = (CurrencyTotals)a;
         Long aVolume = totals.getIncomeMinor() + totals.getExpenseMinor();
         // b's volume is passed first so a larger volume sorts earlier; 700 against 300 puts the
         // 700 entry first.
         return ComparisonsKt.compareValues(bVolume, aVolume);
      }
   }
}
