package app.activate;

import org.apache.thrift.TFieldIdEnum;

/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
public enum _Fields implements TFieldIdEnum {
  TS((short)1, "ts");

  /**
   * Find the _Fields constant that matches fieldId, or null if its not found.
   */
  public static _Fields findByThriftId(int fieldId) {
    switch(fieldId) {
      case 1: // TS
        return TS;
      default:
        return null;
    }
  }

  private final short _thriftId;
  private final String _fieldName;

  _Fields(short thriftId, String fieldName) {
    _thriftId = thriftId;
    _fieldName = fieldName;
  }

  public short getThriftFieldId() {
    return _thriftId;
  }

  public String getFieldName() {
    return _fieldName;
  }
}
