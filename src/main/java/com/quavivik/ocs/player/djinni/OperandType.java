package com.quavivik.ocs.player.djinni;

/**
 * Operand type.
 */
public enum OperandType {
  /**
   * Constant value, used in source operand.
   */
  VALUE,
  /**
   * Variable, used in source operand.
   */
  VARIABLE,
  /**
   * Element, used in both dest operand and source operand.
   */
  ELEMENT,
  /**
   * Layer, used in both dest operand and source operand.
   */
  LAYER,
  /**
   * Exercise, used in both dest operand and source operand.
   */
  EXERCISE,
  /**
   * Question, used in both dest operand and source operand.
   */
  QUESTION,
  /**
   * Other operand, such as screen used in dest operand.
   */
  OTHER;
}
