// Replaces the platform dictionary's index helpers: the search index update status and the estimate of the objects to index, written from their callers.
package com.lanvebex.iPLMDictionaryUnification.util;

import com.calnera.search.index.ConfigModeler;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.Function;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class IPLMDicoUtils {

  /** When the last update ended well, in milliseconds since the epoch; "0" before any. */
  private static volatile String lastSucceeded = "0";

  /**
   * Runs the update of the index to the modeler's configuration on the executor: there is no
   * search index here, so the update is the reindexing of the estimated objects, which has
   * nothing to do. The status tells what was done: Succeeded with its end when the executor ran it
   * at once (as in batch mode), Running otherwise, Failed with the error as the reason.
   */
  public static JsonObject updateIndexModel(Context ctx, ConfigModeler modeler, String mode, Map<String, Long> estimations,
      Executor executor) {
    String started = String.valueOf(System.currentTimeMillis());
    long objects = estimations.values().stream().filter(Objects::nonNull).mapToLong(Long::longValue).sum();
    CompletableFuture<String> update = new CompletableFuture<>();
    String status = "Running";
    String ended = "0";
    String reason = objects + " objects of " + estimations.size() + " types to reindex";
    try {
      executor.execute(() -> {
        String end = String.valueOf(System.currentTimeMillis());
        lastSucceeded = end;
        update.complete(end);
      });
      if (update.isDone()) {
        status = "Succeeded";
        ended = update.getNow("0");
      }
    } catch (RuntimeException e) {
      status = "Failed";
      ended = String.valueOf(System.currentTimeMillis());
      reason = e.toString();
    }
    return Json.createObjectBuilder().add("startedAt", started).add("EndedAt", ended).add("LastSucceeded", lastSucceeded)
        .add("User", String.valueOf(ctx.getUser())).add("mode", String.valueOf(mode)).add("status", status)
        .add("reason", reason).build();
  }

  /**
   * The estimate for a key Type.T is the number of objects of type T in the store, for
   * Relationship.R the number of connections of type R, else 0; adjust(key, estimate) gives the
   * value returned.
   */
  public static Function<String, Long> indexDatabasePopulationEstimator(Context ctx, BiFunction<String, Long, Long> adjust) {
    return key -> {
      long count = 0;
      if (key.startsWith("Type."))
        count = BusinessObject.find(key.substring("Type.".length()), "*", "*", "*", null).size();
      else if (key.startsWith("Relationship.")) {
        for (String id : BusinessObject.find("*", "*", "*", "*", null))
          count += BusinessObject.related(id, key.substring("Relationship.".length()), "*", false, true).size();
      }
      return adjust.apply(key, count);
    };
  }
}
