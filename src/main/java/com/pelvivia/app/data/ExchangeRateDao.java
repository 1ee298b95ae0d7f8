/*
 * Declares the Room access to stored exchange rates: four suspend-style calls that take a Kotlin
 * Continuation, one observable LiveData list, and an insert whose result is a Long row id.
 */
package com.pelvivia.app.data;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ExchangeRateDao {
  public Object all(Continuation<? super List<ExchangeRateEntity>> continuation);

  public LiveData<List<ExchangeRateEntity>> allLive();

  /** Most recent rate of quote-per-base on or before as_of. */
  public Object findAt(String baseCode, String quoteCode, long asOf, Continuation<? super ExchangeRateEntity> continuation);

  /**
   * Unlike findAt, this has no date bound, so the newest row for the pair is returned.
   */
  public Object findLatest(String baseCode, String quoteCode, Continuation<? super ExchangeRateEntity> continuation);

  public Object insert(ExchangeRateEntity entity, Continuation<? super Long> continuation);
}
