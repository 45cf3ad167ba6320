package com.lanladex.common.publik;

/**
 * Weights given to values in fields of different types. Stuff
 * with a higher weight is more important.
 */
public enum EFieldWeights {
  OWNER(1),
  NAME(2),
  FOLDER_NAME(1),
  PATH(0.7),
  DESCRIPTION(0.8),
  TAGS(1),
  COMMENTS(0.1),
  COMMENT_AUTHORS(0.1),
  EXTRAS(0.9),
  FOUNDER(1),
  GROUP_NAME(1),
  GROUP_PATH(0.7),
  GROUP_FOLDER_NAME(1),
  CONTENT(0.1);

  private double weight;

  private EFieldWeights(double weight) {
    this.weight = weight;
  }

  public double getWeight() {
    return weight;
  }

}
