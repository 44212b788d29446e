/*
 * Reads and writes ActivateMsg in Thrift's tagged field format, where every field travels with its
 * id and wire type, so a reader can step over fields it does not know. read consumes field headers
 * until the stop marker, then insists that the timestamp arrived and validates the struct. write
 * validates first, then emits the single timestamp field followed by the stop marker.
 */
package app.activate;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.StandardScheme;

class ActivateMsgStandardScheme extends StandardScheme<ActivateMsg> {

  public void read(TProtocol iprot, ActivateMsg struct) throws TException {
    TField schemeField;
    iprot.readStructBegin();
    while (true)
    {
      // Each turn of the loop reads one field header; a header of the stop type ends the struct.
      schemeField = iprot.readFieldBegin();
      if (schemeField.type == TType.STOP) { 
        break;
      }
      switch (schemeField.id) {
        case 1: // TS
          // A field with id 1 but another wire type is skipped, not read, so ts stays unset and
          // the required-field check below then throws.
          if (schemeField.type == TType.I64) {
            struct.timestamp = iprot.readI64();
            struct.setTsIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        // Unknown ids are skipped, so data from a peer that sends more fields still reads.
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // check for required fields of primitive type, which can't be checked in the validate method
    if (!struct.isSetTs()) {
      throw new TProtocolException("Required field 'ts' was not found in serialized data! Struct: " + toString());
    }
    struct.validate();
  }

  public void write(TProtocol oprot, ActivateMsg struct) throws TException {
    struct.validate();

    oprot.writeStructBegin(ActivateMsg.STRUCT_DESC);
    oprot.writeFieldBegin(ActivateMsg.TS_FIELD_DESC);
    oprot.writeI64(struct.timestamp);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
