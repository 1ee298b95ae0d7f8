/*
 * Builds a ledger summary from a list of payments for a chosen base currency. summarise keeps
 * confirmed payments, groups them by normalised currency code and turns each group into
 * per-currency totals through totalsFor. It then sorts those totals with the chained comparators:
 * base currency first, then larger income-plus-expense volume, then code. It also sums income and
 * expense in the base currency, using base-currency amounts and the converted amounts of foreign
 * payments, and counts payments awaiting review. The single shared instance holds no state.
 */
package com.pelvivia.app.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Ledger {
   public static final Ledger INSTANCE = new Ledger();

   private Ledger() {
   }

   /**
    * Returns a payment's value in base-currency minor units: the stored base amount when present,
    * otherwise the original amount if both codes normalise alike, otherwise null. For example, 500
    * with USD amount currency, USD base currency and no base amount yields 500.
    */
   public final Long baseMinorOrNull(Payment pay) {
      Long baseMinor = pay.getBaseAmountMinor();
      return baseMinor == null ? (Intrinsics.areEqual(this.normalise(pay.getAmountCurrency()), this.normalise(pay.getBaseCurrency())) ? pay.getAmountMinor() : null) : baseMinor;
   }

   // Trimmed upper-case currency code; missing or empty codes fall back to KES.
   private final String normalise(String code) {
      if (code != null) {
         // Locale.ENGLISH keeps upper-casing independent of the device locale, so " usd" becomes
         // "USD".
         String upper = StringsKt.trim((CharSequence) code).toString().toUpperCase(Locale.ENGLISH);
         return upper.length() == 0 ? "KES" : upper;
      }

      return "KES";
   }

   public final LedgerSummary summarise(List<Payment> all, String baseCurrency) {
      // The base code is normalised the same way as payment codes so the equality checks below
      // match; a null or blank base becomes KES.
      String base = this.normalise(baseCurrency);
      List<Payment> confirmed = new ArrayList<>();

      for (Payment p : all) {
         if (Intrinsics.areEqual(p.getReviewStatus(), "CONFIRMED")) {
            confirmed.add(p);
         }
      }

      // The review count covers all payments, not only confirmed ones, and the negative check
      // catches int overflow of the counter.
      int reviewCount = 0;

      for (Payment p : all) {
         if (Intrinsics.areEqual(p.getReviewStatus(), "NEEDS_REVIEW")) {
            ++reviewCount;
            if (reviewCount < 0) {
               throw new ArithmeticException("Count overflow has happened.");
            }
         }
      }

      // LinkedHashMap keeps groups in the order each code first appears, though the sort below
      // decides the final order.
      LinkedHashMap<String, List<Payment>> groups = new LinkedHashMap<>();

      for (Payment p : confirmed) {
         String k = this.normalise(p.getAmountCurrency());
         List<Payment> v = groups.get(k);
         if (v == null) {
            v = new ArrayList<>();
            groups.put(k, v);
         }

         v.add(p);
      }

      List<CurrencyTotals> totals = new ArrayList<>(groups.size());

      for (Map.Entry<String, List<Payment>> it : groups.entrySet()) {
         String k = it.getKey();
         List<Payment> v = it.getValue();
         totals.add(this.totalsFor(k, v, base));
      }

      // The comparators wrap innermost-first: base currency decides first, then larger income plus
      // expense, then code ascending; with base KES, totals for USD and EUR follow KES.
      List<CurrencyTotals> sorted = CollectionsKt.sortedWith(totals, new ThenByCurrencyCode<CurrencyTotals>(new ThenByNetDescending<CurrencyTotals>(new BaseCurrencyDescendingComparator<CurrencyTotals>(base))));

      // Payments already in the base currency contribute their raw amountMinor, and only INCOME
      // and EXPENSE types are summed.
      List<Payment> inBase = new ArrayList<>();

      for (Payment it : confirmed) {
         if (Intrinsics.areEqual(this.normalise(it.getAmountCurrency()), base)) {
            inBase.add(it);
         }
      }

      List<Payment> inBaseIncome = new ArrayList<>();

      for (Payment it : inBase) {
         if (Intrinsics.areEqual(it.getType(), "INCOME")) {
            inBaseIncome.add(it);
         }
      }

      long incomeMinor = 0L;

      for (Payment it : inBaseIncome) {
         incomeMinor += it.getAmountMinor();
      }

      List<Payment> inBaseExpense = new ArrayList<>();

      for (Payment it : inBase) {
         if (Intrinsics.areEqual(it.getType(), "EXPENSE")) {
            inBaseExpense.add(it);
         }
      }

      long expenseMinor = 0L;

      for (Payment it : inBaseExpense) {
         expenseMinor += it.getAmountMinor();
      }

      // Foreign-currency payments that carry an amount converted to the base currency
      List<Payment> convertedIncomePayments = new ArrayList<>();

      // A foreign payment counts only if its own base currency normalises to the run's base; a
      // null base currency normalises to KES, so it matches when the base is KES.
      for (Payment it : confirmed) {
         if (!Intrinsics.areEqual(this.normalise(it.getAmountCurrency()), base)) {
            if (Intrinsics.areEqual(this.normalise(it.getBaseCurrency()), base) && Intrinsics.areEqual(it.getType(), "INCOME")) {
               convertedIncomePayments.add(it);
            }
         }
      }

      long convertedIncome = 0L;

      for (Payment it : convertedIncomePayments) {
         Long baseMinor = it.getBaseAmountMinor();
         // A missing converted amount adds zero; in its currency group such a payment is counted
         // in unconvertedCount instead.
         convertedIncome += baseMinor != null ? baseMinor.longValue() : 0L;
      }

      List<Payment> convertedExpensePayments = new ArrayList<>();

      for (Payment it : confirmed) {
         if (!Intrinsics.areEqual(this.normalise(it.getAmountCurrency()), base)) {
            if (Intrinsics.areEqual(this.normalise(it.getBaseCurrency()), base) && Intrinsics.areEqual(it.getType(), "EXPENSE")) {
               convertedExpensePayments.add(it);
            }
         }
      }

      long convertedExpense = 0L;

      for (Payment it : convertedExpensePayments) {
         Long baseMinor = it.getBaseAmountMinor();
         convertedExpense += baseMinor != null ? baseMinor.longValue() : 0L;
      }

      // With base KES, a confirmed 1000 KES income plus a USD income converted to 2600 KES gives
      // income 3600; the last argument is the confirmed count.
      return new LedgerSummary(base, sorted, incomeMinor + convertedIncome, expenseMinor + convertedExpense, reviewCount, confirmed.size());
   }

   /**
    * Sums one currency group's INCOME and EXPENSE in that currency's own minor units, while
    * transactionCount includes payments of any type.
    */
   private final CurrencyTotals totalsFor(String currencyCode, List<Payment> payments, String base) {
      List<Payment> incomePayments = new ArrayList<>();

      for (Payment p : payments) {
         if (Intrinsics.areEqual(p.getType(), "INCOME")) {
            incomePayments.add(p);
         }
      }

      long inc = 0L;

      for (Payment p : incomePayments) {
         inc += p.getAmountMinor();
      }

      List<Payment> expensePayments = new ArrayList<>();

      for (Payment p : payments) {
         if (Intrinsics.areEqual(p.getType(), "EXPENSE")) {
            expensePayments.add(p);
         }
      }

      long out = 0L;

      for (Payment p : expensePayments) {
         out += p.getAmountMinor();
      }

      int transactionCount = payments.size();
      // Foreign-currency payments without a usable amount in the base currency
      int unconvertedCount = 0;
      // The base-currency group always reports zero unconverted, since its amounts need no
      // conversion.
      if (!Intrinsics.areEqual(currencyCode, base) && !payments.isEmpty()) {
         for (Payment it : payments) {
            // A payment counts when it has no base amount or when its base currency differs from
            // the run's base.
            if (it.getBaseAmountMinor() == null || !Intrinsics.areEqual(this.normalise(it.getBaseCurrency()), base)) {
               ++unconvertedCount;
               if (unconvertedCount < 0) {
                  throw new ArithmeticException("Count overflow has happened.");
               }
            }
         }
      }

      return new CurrencyTotals(currencyCode, inc, out, transactionCount, unconvertedCount);
   }
}
