/*
 * Tuple-protocol form of ActivateMsg: the timestamp alone is written as a bare 64-bit value, with
 * no field id, type or stop marker. Reader and writer must therefore agree on the exact layout,
 * and a successful read always marks ts as set.
 */
package app.activate;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.TupleScheme;

class ActivateMsgTupleScheme extends TupleScheme<ActivateMsg> {

  @Override
  public void write(TProtocol prot, ActivateMsg struct) throws TException {
    TTupleProtocol oprot = (TTupleProtocol) prot;
    oprot.writeI64(struct.timestamp);
  }

  @Override
  public void read(TProtocol prot, ActivateMsg struct) throws TException {
    TTupleProtocol iprot = (TTupleProtocol) prot;
    struct.timestamp = iprot.readI64();
    struct.setTsIsSet(true);
  }
}
