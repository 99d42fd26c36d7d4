package com.quavivik.ocs.player.djinni;

/**
 * Message operand.
 * \nSubclass message operand can be used if: 
 * \nGet / Set element's attribute(such as display, content).
 * \nGet / Set layer's attribute(such as visible).
 * \nGet / Set exercise's attribute(such as ueser_answer).
 * \nGet / Set question's attribute(such as score).
 */
public class Operand {
  /**
   * Source ID of this operand, where represents the element ID / layer ID / exercise ID / etc., 
   * concrete value depends on operand type.
   */
  public final String mSourceId;
  /**
   * An operand can represents a property reference, a constant value or a variable, depending on
   * \ntheir operand types:
   * \n- If operand type is OperandType::Value, value of this operand can be any literal.
   * \n- If operand type is OperandType::Variable, value of this operand represent the variable's name.
   * \n                                             Note: it must start with "$".
   * \n- If operand type is other else, value represents the operand's property 
   * \n                                 (such as element type, answer...).
   * \nNote: If property is not defined, or not applicable, value can be empty.
   * \nFor example, message operand mapps to pseudo JSON as below:
   * \n {
   * \n     id: "source_element_id_1",
   * \n     value: "type",
   * \n     type: "element"
   * \n }
   */
  public final String mValue;
  /**
   * Property type of this operand, such as 'opacity', 'user_answer', etc.
   */
  public final String mProperty;
  /**
   * Operand type.
   */
  public final OperandType mType;
  /**
   * Operand extension information which is used to define something else.
   */
  public final OperandExtension mExtension;

  /**
   * All fields are final and assigned as given, with no null or format check. A variable value is
   * documented to start with "$", but nothing here enforces it.
   */
  public Operand(
          String mSourceId,
          String mValue,
          String mProperty,
          OperandType mType,
          OperandExtension mExtension) {
    this.mSourceId = mSourceId;
    this.mValue = mValue;
    this.mProperty = mProperty;
    this.mType = mType;
    this.mExtension = mExtension;
  }

  public OperandExtension getExtension() {
    return mExtension;
  }

  public String getProperty() {
    return mProperty;
  }

  public String getSourceId() {
    return mSourceId;
  }

  public OperandType getType() {
    return mType;
  }

  public String getValue() {
    return mValue;
  }

  @Override
  public String toString() {
    // Fields are concatenated directly, so null fields print as "null". The extension goes through
    // OperandExtension.toString().
    return "Operand{" +
            "mSourceId=" + mSourceId +
            ",mValue=" + mValue +
            ",mProperty=" + mProperty +
            ",mType=" + mType +
            ",mExtension=" + mExtension +
    "}";
  }
}
