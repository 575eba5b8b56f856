/*
 * Builds a GraphQL lookup of one guest record, keyed by a project id and a device id, and turns
 * the server's JSON reply back into Java objects. A caller creates GuestQuery directly or through
 * Builder; the two ids go into Variables, which supplies the variable map and writes them into the
 * body made by composeRequestBody. On the way back, every parse overload ends in
 * SimpleOperationResponseParser, which uses Data.Mapper and then Guest.Mapper to read fields in
 * the order of each class's $responseFields array. Data and Guest are immutable and cache their
 * toString and hash values after the first call.
 */
package io.lorrerel.common;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import io.lorrerel.common.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * GraphQL Request Body 설정과 HTTP 결과를 파싱하는 등 전반적인 일을 담당하는 Query 클래스
 */
public final class GuestQuery implements
    Query<GuestQuery.Data, GuestQuery.Data, GuestQuery.Variables> {
  /**
   * Returned unchanged by operationId(); the request composer uses it to identify this operation
   * when persisted-query requests are made.
   */
  public static final String OPERATION_ID =
      "8898016c851d8e9b647ea9990a56faeb41a070506a0ddfc21289b9136637948b";

  /**
   * Minified once at class load and reused by every request; the fields selected here must match
   * Guest.$responseFields, because a required field the server does not send is read as null and
   * then rejected by Guest's constructor.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
      "query Guest($projectId: String!, $deviceId: String!) {\n"
          + "  guest(projectId:$projectId, deviceId:$deviceId) {\n"
          + "    __typename\n"
          + "    id\n"
          + "    device_id\n"
          + "    user_id\n"
          + "    password\n"
          + "    userdata\n"
          + "  }\n"
          + "}"
  );

  /**
   * Matches the operation name "Guest" declared in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "Guest";
    }
  };

  /**
   * Built once in the constructor and never replaced, so repeated request composition always sends
   * the same two ids.
   */
  private final GuestQuery.Variables variables;

  /**
   * Both ids are null-checked here because the Variables constructor stores them without any
   * checks.
   */
  public GuestQuery(@javax.annotation.Nonnull String projectId,
      @javax.annotation.Nonnull String deviceId) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(deviceId, "deviceId == null");
    variables = new GuestQuery.Variables(projectId, deviceId);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GuestQuery.Data wrapData(GuestQuery.Data data) {
    return data;
  }

  @Override
  public GuestQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GuestQuery.Data> responseFieldMapper() {
    return new GuestQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The other three parse overloads all end here: a ByteString is first copied into an okio
   * Buffer, and a missing adapter set becomes ScalarTypeAdapters.DEFAULT.
   */
  @Override
  public Response<GuestQuery.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<GuestQuery.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<GuestQuery.Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<GuestQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Same as the three-argument overload with autoPersistQueries false and withQueryDocument
    // true, so the full query text is sent.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    // Identical flags to the overload above, but with the default scalar adapters.
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    // Passes the caller's flags straight through; the two shorter overloads fix them to false and
    // true.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
        scalarTypeAdapters);
  }

  /**
   * One guest record from the response: the first four fields are required and password and
   * userdata may be null, matching the optional flag passed to each ResponseField below.
   */
  public static class Guest {
    /**
     * Order matters: marshaller and Mapper index this array by position 0 to 5, so reordering
     * entries means changing both; id is declared with CustomType.ID, so it is read and written
     * through the scalar adapters rather than as a plain string.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forString("__typename", "__typename", null, false,
            Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID,
            Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("device_id", "device_id", null, false,
            Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("user_id", "user_id", null, false,
            Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("password", "password", null, true,
            Collections.<ResponseField.Condition>emptyList()),
        ResponseField.forString("userdata", "userdata", null, true,
            Collections.<ResponseField.Condition>emptyList())};

    final String __typename;

    final String id;

    final String device_id;

    final String user_id;

    final String password;

    final String userdata;

    /**
     * Lazily filled caches, transient so they are not serialized and volatile so other threads see
     * the stored value; two threads may both compute one, but they store the same result because
     * every data field is final.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * A separate flag, not a zero hash, marks the cache as filled, since 0 is a valid hash value.
     */
    private transient volatile boolean $hashCodeMemoized;

    public Guest(@javax.annotation.Nonnull String __typename,
        @javax.annotation.Nonnull String id, @javax.annotation.Nonnull String device_id,
        @javax.annotation.Nonnull String user_id, @javax.annotation.Nullable String password,
        @javax.annotation.Nullable String userdata) {
      // Each required field throws NullPointerException with the given message when null; the two
      // optional fields are stored as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.device_id = Utils.checkNotNull(device_id, "device_id == null");
      this.user_id = Utils.checkNotNull(user_id, "user_id == null");
      this.password = password;
      this.userdata = userdata;
    }

    public @javax.annotation.Nonnull String __typename() {
      return this.__typename;
    }

    public @javax.annotation.Nonnull String id() {
      return this.id;
    }

    public @javax.annotation.Nonnull String device_id() {
      return this.device_id;
    }

    public @javax.annotation.Nonnull String user_id() {
      return this.user_id;
    }

    public @javax.annotation.Nullable String password() {
      return this.password;
    }

    public @javax.annotation.Nullable String userdata() {
      return this.userdata;
    }

    /**
     * Writes fields in $responseFields order; the cast at index 1 holds only because that entry
     * was created by forCustomType.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], device_id);
          writer.writeString($responseFields[3], user_id);
          writer.writeString($responseFields[4], password);
          writer.writeString($responseFields[5], userdata);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call and then reused; a null password or userdata appears as the text
      // "null".
      if ($toString == null) {
        $toString = "Guest{"
            + "__typename=" + __typename + ", "
            + "id=" + id + ", "
            + "device_id=" + device_id + ", "
            + "user_id=" + user_id + ", "
            + "password=" + password + ", "
            + "userdata=" + userdata
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Only the two optional fields need null-safe comparison, since the constructor guarantees
      // the other four are non-null.
      if (o instanceof Guest) {
        Guest that = (Guest) o;
        return this.__typename.equals(that.__typename)
            && this.id.equals(that.id)
            && this.device_id.equals(that.device_id)
            && this.user_id.equals(that.user_id)
            && ((this.password == null) ? (that.password == null)
            : this.password.equals(that.password))
            && ((this.userdata == null) ? (that.userdata == null)
            : this.userdata.equals(that.userdata));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The flag is set after $hashCode is stored, so a thread that sees it true also reads the
      // finished hash.
      if (!$hashCodeMemoized) {
        // Each step multiplies by 1000003, then XORs in one field, with null contributing 0.
        // Overflow simply wraps in int arithmetic.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= device_id.hashCode();
        h *= 1000003;
        h ^= user_id.hashCode();
        h *= 1000003;
        h ^= (password == null) ? 0 : password.hashCode();
        h *= 1000003;
        h ^= (userdata == null) ? 0 : userdata.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Guest> {
      @Override
      public Guest map(ResponseReader reader) {
        // Reads in array order; a null from any of the first four reads makes Guest's constructor
        // throw.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String device_id = reader.readString($responseFields[2]);
        final String user_id = reader.readString($responseFields[3]);
        final String password = reader.readString($responseFields[4]);
        final String userdata = reader.readString($responseFields[5]);
        return new Guest(__typename, id, device_id, user_id, password, userdata);
      }
    }
  }

  /**
   * Root of the response; guest is optional, so a null guest means the server returned null for
   * the lookup.
   */
  public static class Data implements Operation.Data {
    /**
     * Each argument is described as kind "Variable" with a variable name, so the field's arguments
     * take their values from the operation's projectId and deviceId instead of fixed literals.
     */
    static final ResponseField[] $responseFields = {
        ResponseField.forObject("guest", "guest", new UnmodifiableMapBuilder<String, Object>(2)
            .put("projectId", new UnmodifiableMapBuilder<>(2)
                .put("kind", "Variable")
                .put("variableName", "projectId")
                .build())
            .put("deviceId", new UnmodifiableMapBuilder<>(2)
                .put("kind", "Variable")
                .put("variableName", "deviceId")
                .build())
            .build(), true, Collections.<ResponseField.Condition>emptyList())};

    final Guest guest;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(@javax.annotation.Nullable Guest guest) {
      this.guest = guest;
    }

    public @javax.annotation.Nullable Guest guest() {
      return this.guest;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null guest writes a null field value instead of asking for a nested marshaller.
          writer.writeObject($responseFields[0], guest != null ? guest.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
            + "guest=" + guest
            + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.guest == null) ? (that.guest == null) : this.guest.equals(that.guest));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Worked example: h becomes 1 times 1000003, then is XORed with guest's hash, so a Data
        // with a null guest always hashes to 1000003.
        h ^= (guest == null) ? 0 : guest.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One Guest.Mapper is kept per Data.Mapper and reused for every read.
       */
      final Guest.Mapper guestFieldMapper = new Guest.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader runs only when the field holds an object; for a null field readObject
        // returns null and Data is built with a null guest.
        final Guest guest = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Guest>() {
          @Override
          public Guest read(ResponseReader reader) {
            return guestFieldMapper.map(reader);
          }
        });
        return new Data(guest);
      }
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @javax.annotation.Nonnull String projectId;

    private final @javax.annotation.Nonnull String deviceId;

    /**
     * LinkedHashMap keeps insertion order, so valueMap lists projectId before deviceId; transient
     * keeps it out of serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Stores both ids without checks and relies on its caller for them; GuestQuery's constructor
     * does the null checks.
     */
    Variables(@javax.annotation.Nonnull String projectId, @javax.annotation.Nonnull String deviceId) {
      this.projectId = projectId;
      this.deviceId = deviceId;
      this.valueMap.put("projectId", projectId);
      this.valueMap.put("deviceId", deviceId);
    }

    public @javax.annotation.Nonnull String projectId() {
      return projectId;
    }

    public @javax.annotation.Nonnull String deviceId() {
      return deviceId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the live map, so callers cannot change the variables sent.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same two values as valueMap, in the same order.
          writer.writeString("projectId", projectId);
          writer.writeString("deviceId", deviceId);
        }
      };
    }
  }

  /**
   * Setters may be called in any order and more than once, with the last value kept; null checks
   * wait until build.
   */
  public static final class Builder {
    private @javax.annotation.Nonnull String projectId;

    private @javax.annotation.Nonnull String deviceId;

    Builder() {
    }

    public Builder projectId(@javax.annotation.Nonnull String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder deviceId(@javax.annotation.Nonnull String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    /**
     * Fields start as null, so build throws if either setter was never called; GuestQuery's
     * constructor then checks both ids again.
     */
    public GuestQuery build() {
      Utils.checkNotNull(projectId, "projectId == null");
      Utils.checkNotNull(deviceId, "deviceId == null");
      return new GuestQuery(projectId, deviceId);
    }
  }
}
