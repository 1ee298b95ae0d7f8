package com.pelvivia.app.data;

import androidx.lifecycle.LiveData;

import unnamed.ze;

public interface ExchangeRateDao {
  public Object all(ze continuation);

  public LiveData allLive();

  /** Most recent rate of quote-per-base on or before as_of. */
  public Object findAt(String baseCode, String quoteCode, long asOf, ze continuation);

  /**
   * Newest row for the pair at any date; yields null when the pair has no rows.
   */
  public Object findLatest(String baseCode, String quoteCode, ze continuation);

  public Object insert(ExchangeRateEntity entity, ze continuation);
}
