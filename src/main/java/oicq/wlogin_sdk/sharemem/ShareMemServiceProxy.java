/*
 * Client-side Binder stub that turns each ShareMemService call into one transact on the remote
 * IBinder. Each method obtains a request and a reply Parcel, writes the interface token and then
 * its arguments in a fixed order, and sends them under its own transaction code. It then rethrows
 * any exception the remote side reported and reads the reply value if the method returns one. Both
 * parcels are recycled in a finally block, so they go back to the pool even when transact or
 * readException throws.
 */
package oicq.wlogin_sdk.sharemem;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class ShareMemServiceProxy
  implements ShareMemService
{
  /**
   * The only state; asBinder returns it so the proxy can itself be written into another parcel.
   */
  private IBinder remote;

  ShareMemServiceProxy(IBinder binder)
  {
    remote = binder;
  }

  @Override
  public IBinder asBinder()
  {
    return remote;
  }

  @Override
  public int registerClient(int code, String name)
        throws RemoteException
  {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try
    {
      // The token lets the receiving side check which interface the call targets, so it must be
      // written before any argument.
      parcel1.writeInterfaceToken("oicq.wlogin_sdk.sharemem.sharemem_service_aidl");
      parcel1.writeInt(code);
      parcel1.writeString(name);
      // Flags 0 makes this a blocking two-way call: the thread waits until the remote side has
      // filled parcel2.
      remote.transact(1, parcel1, parcel2, 0);
      // Must run before reading the result: an exception the remote side wrote into the reply is
      // rethrown here instead of being misread as the int.
      parcel2.readException();
      int i = parcel2.readInt();
      return i;
    }
    finally
    {
      parcel2.recycle();
      parcel1.recycle();
    }
  }

  @Override
  public int updateRemoteData(long first, long second, WloginRemoteData data, WloginRemoteData extraData)
        throws RemoteException
  {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try
    {
      parcel1.writeInterfaceToken("oicq.wlogin_sdk.sharemem.sharemem_service_aidl");
      parcel1.writeLong(first);
      parcel1.writeLong(second);
      // A nullable parcelable is sent as a marker, either 1 followed by the object's fields or a
      // lone 0, so the receiver knows whether an object follows; the other methods use the same
      // pattern.
      if (data != null)
      {
        parcel1.writeInt(1);
        data.writeToParcel(parcel1, 0);
      }
      else
      {
        parcel1.writeInt(0);
      }
      if (extraData != null)
      {
        parcel1.writeInt(1);
        extraData.writeToParcel(parcel1, 0);
      }
      else
      {
        parcel1.writeInt(0);
      }
      remote.transact(3, parcel1, parcel2, 0);
      parcel2.readException();
      int i = parcel2.readInt();
      return i;
    }
    finally
    {
      parcel2.recycle();
      parcel1.recycle();
    }
  }

  @Override
  public int queryWloginData(String name, long long1, long long2, long long3, long long4, int int1, int int2, int int3, int int4, long[] longs, byte[] bytes1, long long5, long long6, long long7, byte[] bytes2, byte[] bytes3, byte[] bytes4, WloginRemoteData data, List<WloginRemoteData> results)
          throws RemoteException
  {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try
    {
      parcel1.writeInterfaceToken("oicq.wlogin_sdk.sharemem.sharemem_service_aidl");
      // The receiver reads values by position, so reordering, adding or dropping a write here
      // shifts every later field.
      parcel1.writeString(name);
      parcel1.writeLong(long1);
      parcel1.writeLong(long2);
      parcel1.writeLong(long3);
      parcel1.writeLong(long4);
      parcel1.writeInt(int1);
      parcel1.writeInt(int2);
      parcel1.writeInt(int3);
      parcel1.writeInt(int4);
      // Parcel writes an array's length before its elements, and a null array as length -1.
      parcel1.writeLongArray(longs);
      parcel1.writeByteArray(bytes1);
      parcel1.writeLong(long5);
      parcel1.writeLong(long6);
      parcel1.writeLong(long7);
      parcel1.writeByteArray(bytes2);
      parcel1.writeByteArray(bytes3);
      parcel1.writeByteArray(bytes4);
      if(data != null) {
        parcel1.writeInt(1);
        data.writeToParcel(parcel1, 0);
      }else {
        parcel1.writeInt(0);
      }
      remote.transact(8, parcel1, parcel2, 0);
      parcel2.readException();
      // The status int comes before the list in the reply, so it has to be read first.
      int j = parcel2.readInt();
      // the service fills the caller's list with its reply
      parcel2.readTypedList(results, WloginRemoteData.CREATOR);
      return j;
    }
    finally
    {
      parcel2.recycle();
      parcel1.recycle();
    }
  }

  @Override
  public int registerCallback(ShareMemCallback callback, long first, long second, WloginRemoteData data)
        throws RemoteException
  {
      Parcel parcel1 = Parcel.obtain();
      Parcel parcel2 = Parcel.obtain();
      try
      {
        parcel1.writeInterfaceToken("oicq.wlogin_sdk.sharemem.sharemem_service_aidl");
        // The callback travels as a binder reference rather than a copy, which lets the remote
        // side call back into this process; a null callback is sent as a null binder.
        parcel1.writeStrongBinder(callback != null ? callback.asBinder() : null);
        parcel1.writeLong(first);
        parcel1.writeLong(second);
        if (data != null){
          parcel1.writeInt(1);
          data.writeToParcel(parcel1, 0);
        }else {
          parcel1.writeInt(0);
        }
        remote.transact(2, parcel1, parcel2, 0);
        parcel2.readException();
        int j = parcel2.readInt();
        return j;
      }
      finally
      {
        parcel2.recycle();
        parcel1.recycle();
      }
  }

  @Override
  public List<WloginRemoteData> listRemoteData(long id, long[] ids, WloginRemoteData data)
        throws RemoteException
  {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try
    {
      parcel1.writeInterfaceToken("oicq.wlogin_sdk.sharemem.sharemem_service_aidl");
      parcel1.writeLong(id);
      parcel1.writeLongArray(ids);
      if(data != null) {
        parcel1.writeInt(1);
        data.writeToParcel(parcel1, 0);
      }else {
        parcel1.writeInt(0);
      }
      remote.transact(7, parcel1, parcel2, 0);
      parcel2.readException();
      // Unlike queryWloginData, this builds a new list from the reply, and it is null if the
      // remote side wrote a null list.
      List<WloginRemoteData> list = parcel2.createTypedArrayList(WloginRemoteData.CREATOR);
      return list;
    }
    finally
    {
      parcel2.recycle();
      parcel1.recycle();
    }
  }

  @Override
  public void releaseSession(long first, long second)
        throws RemoteException
  {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try
    {
      parcel1.writeInterfaceToken("oicq.wlogin_sdk.sharemem.sharemem_service_aidl");
      parcel1.writeLong(first);
      parcel1.writeLong(second);

      remote.transact(4, parcel1, parcel2, 0);
      // The void calls read no result, but remote failures still surface here.
      parcel2.readException();
    }
    finally
    {
      parcel2.recycle();
      parcel1.recycle();
    }
  }

  @Override
  public void removeAccount(String name)
        throws RemoteException
  {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try
    {
      parcel1.writeInterfaceToken("oicq.wlogin_sdk.sharemem.sharemem_service_aidl");
      parcel1.writeString(name);
      remote.transact(6, parcel1, parcel2, 0);
      parcel2.readException();
    }
    finally
    {
      parcel2.recycle();
      parcel1.recycle();
    }
  }

  @Override
  public void pushRemoteData(String name, long value, WloginRemoteData data)
        throws RemoteException
  {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try
    {
      parcel1.writeInterfaceToken("oicq.wlogin_sdk.sharemem.sharemem_service_aidl");
      parcel1.writeString(name);
      parcel1.writeLong(value);
      if(data != null){
        parcel1.writeInt(1);
        data.writeToParcel(parcel1, 0);
      }else {
        parcel1.writeInt(0);
      }
      remote.transact(5, parcel1, parcel2, 0);
      parcel2.readException();
    }
    finally
    {
      parcel2.recycle();
      parcel1.recycle();
    }
  }
}
