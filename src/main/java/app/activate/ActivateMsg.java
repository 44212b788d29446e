/*
 * Thrift struct carrying a single 64-bit timestamp, kept in a public long plus one bit of
 * __isset_bitfield that records whether it was assigned. Reading and writing go through the static
 * schemes map: the protocol reports its scheme class, and the matching registered factory supplies
 * the serializer that fills or emits this object. The same isset bit drives compareTo, isSet and
 * setFieldValue. Code that assigns timestamp directly must also call setTsIsSet(true) for the
 * value to count as set.
 */
package app.activate;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class ActivateMsg implements TBase<ActivateMsg, _Fields>, Serializable, Cloneable {

  static final TStruct STRUCT_DESC = new TStruct("ActivateMsg");
  /**
   * Wire field "ts" with id 1 and Thrift type 10, the 64-bit integer type; the Java field is named
   * timestamp but serializes under this name.
   */
  static final TField TS_FIELD_DESC = new TField("ts", (byte) 10, (short) 1);
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  // isset id assignments
  private static final int __TIMESTAMP_ISSET_ID = 0;
  /**
   * A primitive long cannot be null, so 0 alone cannot mean unset; bit 0 of this byte records
   * whether timestamp was assigned.
   */
  private byte __isset_bitfield = 0;

  /**
   * 时间戳
   */
  public long timestamp;

  static {
    // Keys are the scheme classes that read and write look up from the protocol, so each supported
    // scheme needs an entry here.
    schemes.put(StandardScheme.class, new ActivateMsgStandardSchemeFactory());
    schemes.put(TupleScheme.class, new ActivateMsgTupleSchemeFactory());
    Map<_Fields, FieldMetaData> map = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // Requirement type 1 marks ts as required in the metadata.
    map.put(_Fields.TS, new FieldMetaData("ts", (byte) 1, new FieldValueMetaData((byte) 10)));
    metaDataMap = Collections.unmodifiableMap(map);
    FieldMetaData.addStructMetaDataMap(ActivateMsg.class, metaDataMap);
  }

  public ActivateMsg() {
  }

  public ActivateMsg(
    long timestamp)
  {
    this();
    this.timestamp = timestamp;
    // Marks the field set even when timestamp is 0, so new ActivateMsg(0) reports isSetTs() true
    // while new ActivateMsg() reports false.
    setTsIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ActivateMsg(ActivateMsg other) {
    // Copying the bitfield keeps the set or unset status, not only the value.
    __isset_bitfield = other.__isset_bitfield;
    this.timestamp = other.timestamp;
  }

  public ActivateMsg deepCopy() {
    return new ActivateMsg(this);
  }

  @Override
  public void clear() {
    setTsIsSet(false);
    this.timestamp = 0;
  }

  public void unsetTs() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TIMESTAMP_ISSET_ID);
  }

  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case TS:
      if (value == null) {
        // A null value only clears the isset bit; the previous timestamp stays in the field.
        unsetTs();
      } else {
        this.timestamp = (Long) value;
        setTsIsSet(true);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case TS:
      // Returns the boxed value whether or not ts is set, e.g. 0 after clear().
      return Long.valueOf(timestamp);

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case TS:
      return isSetTs();
    }
    throw new IllegalStateException();
  }

  @Override
  public int compareTo(ActivateMsg other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Set status is compared first: Boolean false sorts before true, so an unset message compares
    // as -1 against a set one regardless of timestamps.
    lastComparison = Boolean.valueOf(isSetTs()).compareTo(other.isSetTs());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Values are compared only when both are set; two unset messages compare equal even with
    // different timestamps.
    if (isSetTs()) {
      lastComparison = TBaseHelper.compareTo(this.timestamp, other.timestamp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    // Replaces timestamp and its isset bit through the scheme matching the protocol's scheme
    // class.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void setTsIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TIMESTAMP_ISSET_ID, value);
  }

  /** Returns true if field ts is set (has been assigned a value) and false otherwise */
  public boolean isSetTs() {
    return EncodingUtils.testBit(__isset_bitfield, __TIMESTAMP_ISSET_ID);
  }

  public void validate() throws TException {
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    return "ActivateMsg(ts:" + timestamp + ")";
  }

}
