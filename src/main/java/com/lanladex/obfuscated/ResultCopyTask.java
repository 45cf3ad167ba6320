/*
 * Runnable that copies each test result into the model, one index per model label, so the number
 * of labels decides how many results are read.
 */
package com.lanladex.obfuscated;

class ResultCopyTask implements Runnable {
  final NetworkTestModel model;
  private final DiagnosticTest results;

  ResultCopyTask(NetworkTestModel model, DiagnosticTest test) {
    this.model = model;
    results = test;
  }
  public void run() {
    for(int i = 0; i < model.labels.length; ++i) {
      model.set(i, results.getResult(i));
    }
  }
}
