/*
 * Reads and writes a map as a token stream, using key adapter b and value adapter c_2, each
 * wrapped in y with the context and its declared type, and factory d for the empty map to fill.
 * Reading takes one of two layouts chosen by the first token: per-entry groups opened with a() and
 * closed with b(), each holding key then value, or a flat block entered with c(); a repeated key
 * throws af. Writing follows the owner's b_3 flag: when it is off, keys become String.valueOf
 * names; when it is on, keys are first converted to w elements to pick a layout.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.ac;
import com.google.gson.jpush.af;
import com.google.gson.jpush.al;
import com.google.gson.jpush.k;
import com.google.gson.jpush.t;
import com.google.gson.jpush.w;
import com.google.gson.jpush.internal.ae;
import com.google.gson.jpush.internal.ag;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class m<K, V>
  extends al
{
  /**
   * Two strings filled once by the static block: z[0] prefixes the duplicate-key message and z[1]
   * is the name written for a key element of type y.
   */
  private static final String[] z;
  /**
   * The owner whose b_3 flag selects the write layout.
   */
  final l a;
  private final al<K> b;
  private final al<V> c_2;
  private final ae<? extends Map<K, V>> d;
  
  public m(l owner, k context, Type keyType, al keyTypeAdapter, Type valueType, al valueTypeAdapter, ae mapFactory)
  {
    this.a = owner;
    // Both adapters are wrapped in y together with the context and declared type, so reading and
    // writing go through the wrapper rather than the bare adapter.
    this.b = new y(context, keyTypeAdapter, keyType);
    this.c_2 = new y(context, valueTypeAdapter, valueType);
    this.d = mapFactory;
  }
  
  @Override
  public final Object a(com.google.gson.jpush.b.a reader)
  {
    com.google.gson.jpush.b.c token = reader.f();
    // A token equal to c.i is consumed with j() and yields null instead of an empty map.
    if (token == com.google.gson.jpush.b.c.i)
    {
      reader.j();
      return null;
    }
    // A fresh map comes from the factory on each call, so the concrete map type is whatever d
    // supplies.
    Map<K, V> map = this.d.a();
    K key;
    if (token == com.google.gson.jpush.b.c.a)
    {
      reader.a();
      while (reader.e())
      {
        reader.a();
        key = this.b.a(reader);
        // put returns the previous value, so a non-null result means the key was already present,
        // and the error text ends with that key.
        if (map.put(key, this.c_2.a(reader)) != null) {
          throw new af(z[0] + key);
        }
        reader.b();
      }
      reader.b();
    }
    else
    {
      reader.c();
      while (reader.e())
      {
        // Entries in the flat block have no enclosing a()/b() pair; u_2.a_3.a runs on the reader
        // before each key is read.
        com.google.gson.jpush.internal.u_2.a_3.a(reader);
        key = this.b.a(reader);
        if (map.put(key, this.c_2.a(reader)) != null) {
          throw new af(z[0] + key);
        }
      }
      reader.d();
    }
    return map;
  }
  
  @Override
  public final void a(com.google.gson.jpush.b.d writer, Object value)
    throws IOException
  {
    Map map = (Map)value;
    if (map == null)
    {
      writer.f();
      return;
    }
    // With b_3 off, each key is written as its String.valueOf text, so a null key is written as
    // the text null.
    if (!this.a.b_3)
    {
      writer.d();
      Iterator entries = map.entrySet().iterator();
      while (entries.hasNext())
      {
        Map.Entry entry = (Map.Entry)entries.next();
        writer.a(String.valueOf(entry.getKey()));
        this.c_2.a(writer, (V)entry.getValue());
      }
      writer.e();
      return;
    }
    // Keys are converted to elements first and kept in step with values by index, because the
    // layout can only be chosen after every key has been seen.
    List keyElements = new ArrayList(map.size());
    List values = new ArrayList(map.size());
    // set when any key serializes to one of these element types; then entries are written as [key, value] pairs
    int complexKeys = 0;
    Iterator entries = map.entrySet().iterator();
    while (entries.hasNext())
    {
      Map.Entry entry = (Map.Entry)entries.next();
      w keyElement = this.b.a((K)entry.getKey());
      keyElements.add(keyElement);
      values.add(entry.getValue());
      if (((keyElement instanceof t)) || ((keyElement instanceof com.google.gson.jpush.z))) {
        complexKeys = 1;
      }
    }
    if (complexKeys != 0)
    {
      writer.b();
      for (int i = 0; i < keyElements.size(); i++)
      {
        writer.b();
        ag.a((w)keyElements.get(i), writer);
        this.c_2.a(writer, (V)values.get(i));
        writer.c();
      }
      writer.c();
      return;
    }
    writer.d();
    for (int i = 0; i < keyElements.size(); i++)
    {
      w keyElement = (w)keyElements.get(i);
      String name;
      // In the flat layout an ac key is named by the first of k(), a() or l() that holds: b() as
      // text, g() as a boolean string, or c() as it is.
      if ((keyElement instanceof ac))
      {
        ac scalar = keyElement.j();
        if (scalar.k()) {
          name = String.valueOf(scalar.b());
        } else if (scalar.a()) {
          name = Boolean.toString(scalar.g());
        } else if (scalar.l()) {
          name = scalar.c();
        } else {
          throw new AssertionError();
        }
      }
      else
      {
        // Every remaining key element is expected to be ac or y, and anything else throws
        // AssertionError; a y key gets the fixed name z[1].
        if (!(keyElement instanceof com.google.gson.jpush.y)) {
          throw new AssertionError();
        }
        name = z[1];
      }
      writer.a(name);
      this.c_2.a(writer, (V)values.get(i));
    }
    writer.e();
  }
  
  /**
   * Fills z once at class load; each pass transforms one string and interns it, and both slots are
   * set before z is assigned.
   */
  static
  {
    String[] table = new String[2];
    String encoded = "";
    int stage = -1;
    String[] result = table;
    int slot = 0;
    decode: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int done;
      if (length <= 1)
      {
        pos = 0;
        done = 0;
      }
      else
      {
        pos = 0;
        done = 1;
      }
      while (true)
      {
        if (done == 0)
        {
          int keyIndex = pos;
          char[] buffer = chars;
          while (true)
          {
            char ch = buffer[pos];
            int key;
            switch (keyIndex % 5)
            {
            case 0: 
              key = 122;
              break;
            case 1: 
              key = 72;
              break;
            case 2: 
              key = 22;
              break;
            case 3: 
              key = 27;
              break;
            default: 
              key = 71;
              break;
            }
            buffer[pos] = ((char)(key ^ ch));
            pos = keyIndex + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyIndex = pos;
            pos = length;
          }
          done = 1;
          continue;
        }
        if (length <= pos)
        {
          String decoded = new String(chars).intern();
          switch (stage)
          {
          case 0: 
            table[slot] = decoded;
            z = result;
            break decode;
          default: 
            table[slot] = decoded;
            encoded = "";
            slot = 1;
            table = result;
            stage = 0;
            continue decode;
          }
        }
        done = 0;
      }
    }
  }
}
