/*
 * Defines a GraphQL mutation, run through the Apollo client library, that sends three required
 * strings and two optional ones to createGuest and reads back the guest record the server returns.
 * Callers build it with the constructor or the Builder, and the values end up in one immutable
 * Variables object. Variables exposes them as a map and through a marshaller that writes them into
 * the request body. The parse methods pass the reply to SimpleOperationResponseParser, which walks
 * Data.Mapper, then CreateGuest.Mapper, then Guest.Mapper to build the nested result. Each result
 * class has a static field table that its mapper and marshaller both read by position, so the
 * order of that table must not change.
 */
package io.lorrerel.common;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateGuestMutation implements Mutation<CreateGuestMutation.Data, CreateGuestMutation.Data, CreateGuestMutation.Variables> {
  /**
   * Returned by operationId(), so the library can identify the operation by this string when a
   * request is composed for persisted queries instead of, or as well as, the query text.
   */
  public static final String OPERATION_ID = "798719c95d04119170a351b39729c04497abd533e982313c5c1370996849e0c8";

  /**
   * The variable names declared here must match the keys that Variables puts in its map and
   * marshaller, and the selected fields must match the field tables of CreateGuest and Guest, or
   * reading a reply will find nothing to map.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation createGuest($projectId: String!, $deviceId: String!, $userId: String!, $password: String, $userData: String) {\n"
        + "  createGuest(input: {projectId: $projectId, deviceId: $deviceId, userId: $userId, password: $password, userData: $userData}) {\n"
        + "    __typename\n"
        + "    guest {\n"
        + "      __typename\n"
        + "      project_id\n"
        + "      id\n"
        + "      device_id\n"
        + "      user_id\n"
        + "      password\n"
        + "      userdata\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * The name must equal the operation name in QUERY_DOCUMENT, because name() hands it to the
   * library as the operation's name.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "createGuest";
    }
  };

  /**
   * Built once in the constructor and never replaced, so every call to variables() returns the
   * same object.
   */
  private final CreateGuestMutation.Variables variables;

  /**
   * All five arguments must be non-null, including the two Input wrappers. To leave an optional
   * variable out, pass Input.absent(). To send an explicit null, pass Input.fromNullable(null).
   */
  public CreateGuestMutation(@NotNull String projectId, @NotNull String deviceId,
      @NotNull String userId, @NotNull Input<String> password, @NotNull Input<String> userData) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(deviceId, "deviceId == null");
    Utils.checkNotNull(userId, "userId == null");
    Utils.checkNotNull(password, "password == null");
    Utils.checkNotNull(userData, "userData == null");
    variables = new CreateGuestMutation.Variables(projectId, deviceId, userId, password, userData);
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
  public CreateGuestMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Returns a fresh Data.Mapper on each call; that mapper creates its nested mappers in its own
    // fields.
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    // Data is both the parsed type and the returned type, so it is passed through unchanged.
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The parser reads the JSON reply and uses responseFieldMapper() from this operation to turn
    // the data object into a Data tree, using the given adapters for custom scalars such as ID.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so they can be read as a BufferedSource, then uses the
    // overload above.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<Data> parse(BufferedSource source) throws IOException {
    // Uses the library's default scalar adapters, so how the ID field is converted depends on
    // those defaults.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // The flags ask for no automatic persisted-query hash and for the full query document, so the
    // server receives the mutation text together with the variables.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  /**
   * Unset required fields stay null until build() checks them. The optional fields start as
   * absent, so a builder that never sets them leaves those variables out of the request.
   */
  public static final class Builder {
    private @NotNull String projectId;

    private @NotNull String deviceId;

    private @NotNull String userId;

    /**
     * Starting as absent rather than as null keeps the Input never null, which the mutation
     * constructor requires.
     */
    private @NotNull Input<String> password = Input.absent();

    private @NotNull Input<String> userData = Input.absent();

    Builder() {
    }

    public Builder projectId(@NotNull String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder deviceId(@NotNull String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder userId(@NotNull String userId) {
      this.userId = userId;
      return this;
    }

    /**
     * A null argument becomes Input.fromNullable(null), which the library sends as an explicit
     * null. Use passwordInput with Input.absent() to leave the variable out.
     */
    public Builder password(@Nullable String password) {
      this.password = Input.fromNullable(password);
      return this;
    }

    /**
     * Same rule as password: a null argument becomes a defined Input holding null, which differs
     * from never calling this setter.
     */
    public Builder userData(@Nullable String userData) {
      this.userData = Input.fromNullable(userData);
      return this;
    }

    public Builder passwordInput(@NotNull Input<String> password) {
      // Rejects only a null Input object. Both Input.absent() and Input.fromNullable(null) are
      // accepted, so this is the way to reset the variable to absent after password() was called.
      this.password = Utils.checkNotNull(password, "password == null");
      return this;
    }

    public Builder userDataInput(@NotNull Input<String> userData) {
      this.userData = Utils.checkNotNull(userData, "userData == null");
      return this;
    }

    /**
     * Only the required strings need checking here, because every setter keeps the two Input
     * fields non-null. The constructor then checks all five again.
     */
    public CreateGuestMutation build() {
      Utils.checkNotNull(projectId, "projectId == null");
      Utils.checkNotNull(deviceId, "deviceId == null");
      Utils.checkNotNull(userId, "userId == null");
      return new CreateGuestMutation(projectId, deviceId, userId, password, userData);
    }
  }

  /**
   * Holds the immutable variable values for one mutation instance and shows them in two forms that
   * must agree: the map from valueMap() and the fields written by marshaller().
   */
  public static final class Variables extends Operation.Variables {
    private final @NotNull String projectId;

    private final @NotNull String deviceId;

    private final @NotNull String userId;

    private final @NotNull Input<String> password;

    private final @NotNull Input<String> userData;

    /**
     * Insertion-ordered and filled only in the constructor, so its keys come out as projectId,
     * deviceId and userId, followed by whichever optional variables are defined. Marked transient,
     * so it is skipped by Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@NotNull String projectId, @NotNull String deviceId, @NotNull String userId,
        @NotNull Input<String> password, @NotNull Input<String> userData) {
      this.projectId = projectId;
      this.deviceId = deviceId;
      this.userId = userId;
      this.password = password;
      this.userData = userData;
      this.valueMap.put("projectId", projectId);
      this.valueMap.put("deviceId", deviceId);
      this.valueMap.put("userId", userId);
      // defined is what decides inclusion, not whether the value is null. For example,
      // Input.absent() leaves the password key out, while Input.fromNullable(null) adds the key
      // with a null value.
      if (password.defined) {
        this.valueMap.put("password", password.value);
      }
      if (userData.defined) {
        this.valueMap.put("userData", userData.value);
      }
    }

    public @NotNull String projectId() {
      return projectId;
    }

    public @NotNull String deviceId() {
      return deviceId;
    }

    public @NotNull String userId() {
      return userId;
    }

    public @NotNull Input<String> password() {
      return password;
    }

    public @NotNull Input<String> userData() {
      return userData;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the backing map so callers cannot add or remove variables. It is a view, not a copy.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same keys in the same order as the constructor's map and uses the same
          // defined checks, so the request body and valueMap() list the same variables.
          writer.writeString("projectId", projectId);
          writer.writeString("deviceId", deviceId);
          writer.writeString("userId", userId);
          if (password.defined) {
            writer.writeString("password", password.value);
          }
          if (userData.defined) {
            writer.writeString("userData", userData.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One entry, for the createGuest object. Its argument map declares the single argument, input,
     * as an object whose five entries each refer to an operation variable by name rather than
     * holding literal values. The true flag marks the field as optional, so a null createGuest is
     * accepted.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createGuest", "createGuest", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(5)
          .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "projectId")
          .build())
          .put("deviceId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "deviceId")
          .build())
          .put("userId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "userId")
          .build())
          .put("password", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "password")
          .build())
          .put("userData", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "userData")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * May be null, because the response field is declared optional.
     */
    final CreateGuest createGuest;

    /**
     * The cached toString value. It is volatile so that another thread sees a finished string, and
     * if two threads race, both build the same text.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash of 0 could not otherwise be told apart
     * from one that was never computed.
     */
    private transient volatile boolean $hashCodeMemoized;

    public Data(CreateGuest createGuest) {
      this.createGuest = createGuest;
    }

    public CreateGuest createGuest() {
      return this.createGuest;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes a null marshaller when createGuest is missing, so the writer records an
          // explicit null for the field.
          writer.writeObject($responseFields[0], createGuest != null ? createGuest.marshaller() : null);
        }
      };
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return (this.createGuest == null) ? (that.createGuest == null) : this.createGuest.equals(that.createGuest);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Starts at 1 and mixes in the child's hash. For example, when createGuest is null, h
        // becomes 1 * 1000003 ^ 0 = 1000003.
        h = h * 1000003 ^ (createGuest == null ? 0 : createGuest.hashCode());
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "createGuest=" + createGuest
          + "}";
      }
      return $toString;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every response that this mapper reads.
       */
      final CreateGuest.Mapper createGuestFieldMapper = new CreateGuest.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // When the reply holds null for createGuest, the reader returns null without calling the
        // nested reader, so Data can hold a null child.
        final CreateGuest createGuest = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateGuest>() {
          @Override
          public CreateGuest read(ResponseReader reader) {
            return createGuestFieldMapper.map(reader);
          }
        });
        return new Data(createGuest);
      }
    }
  }

  public static class CreateGuest {
    /**
     * Position 0 is the required __typename and position 1 is the optional guest object. The
     * marshaller and the mapper below both index this array by those positions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("guest", "guest", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final Guest guest;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public CreateGuest(@NotNull String __typename, Guest guest) {
      // Throws NullPointerException if the reply lacks __typename, which is declared non-optional
      // in the field table.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.guest = guest;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public Guest guest() {
      return this.guest;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], guest != null ? guest.marshaller() : null);
        }
      };
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateGuest) {
        CreateGuest that = (CreateGuest) o;
        // __typename is never null after construction, so it is compared directly; only guest
        // needs the null check.
        return (this.__typename.equals(that.__typename))
         && (this.guest == null ? that.guest == null : this.guest.equals(that.guest));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h = h * 1000003 ^ __typename.hashCode();
        // Mixes the fields in the same order as the field table. Both the order and the 1000003
        // multiplier decide the result, so reordering them changes every cached hash.
        h = h * 1000003 ^ (guest == null ? 0 : guest.hashCode());
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CreateGuest{"
          + "__typename=" + __typename + ", "
          + "guest=" + guest
          + "}";
      }
      return $toString;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateGuest> {
      final Guest.Mapper guestFieldMapper = new Guest.Mapper();

      @Override
      public CreateGuest map(ResponseReader reader) {
        // Reads __typename before guest, following the field table order. A missing __typename
        // surfaces when the constructor runs its checks.
        final String __typename = reader.readString($responseFields[0]);
        final Guest guest = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Guest>() {
          @Override
          public Guest read(ResponseReader reader) {
            return guestFieldMapper.map(reader);
          }
        });
        return new CreateGuest(__typename, guest);
      }
    }
  }

  /**
   * A guest logged in a project.
   */
  public static class Guest {
    /**
     * Seven fields in a fixed order: five required and two optional (password and userdata).
     * Position 2 is built with forCustomType for the ID scalar, which is why the marshaller and
     * the mapper cast it to CustomTypeField.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("project_id", "project_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("device_id", "device_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("user_id", "user_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("password", "password", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userdata", "userdata", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @NotNull String project_id;

    final @NotNull String id;

    final @NotNull String device_id;

    final @NotNull String user_id;

    final String password;

    final String userdata;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Guest(@NotNull String __typename, @NotNull String project_id, @NotNull String id,
        @NotNull String device_id, @NotNull String user_id, String password, String userdata) {
      // Only the five fields that the field table marks as non-optional are checked. password and
      // userdata may be null, as the reply allows.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.project_id = Utils.checkNotNull(project_id, "project_id == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.device_id = Utils.checkNotNull(device_id, "device_id == null");
      this.user_id = Utils.checkNotNull(user_id, "user_id == null");
      this.password = password;
      this.userdata = userdata;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    /**
     *  Project ID
     */
    public @NotNull String project_id() {
      return this.project_id;
    }

    /**
     * A unique identifier for an object.
     */
    public @NotNull String id() {
      return this.id;
    }

    /**
     *  Device ID
     */
    public @NotNull String device_id() {
      return this.device_id;
    }

    /**
     * Unique identifier
     */
    public @NotNull String user_id() {
      return this.user_id;
    }

    /**
     * Password
     */
    public String password() {
      return this.password;
    }

    /**
     * Meta data as a JSON string.
     */
    public String userdata() {
      return this.userdata;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], project_id);
          // The cast is valid because position 2 was created by forCustomType. Moving that entry
          // would make this cast throw ClassCastException.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], id);
          writer.writeString($responseFields[3], device_id);
          writer.writeString($responseFields[4], user_id);
          writer.writeString($responseFields[5], password);
          writer.writeString($responseFields[6], userdata);
        }
      };
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Guest) {
        Guest that = (Guest) o;
        // Required fields are compared directly because the constructor guarantees they are
        // non-null. Only the two optional fields use null-safe comparison.
        return (this.__typename.equals(that.__typename))
         && (this.project_id.equals(that.project_id))
         && (this.id.equals(that.id))
         && (this.device_id.equals(that.device_id))
         && (this.user_id.equals(that.user_id))
         && (this.password == null ? that.password == null : this.password.equals(that.password))
         && (this.userdata == null ? that.userdata == null : this.userdata.equals(that.userdata));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Folds all seven fields in field-table order, using 0 for a null optional field. For
        // example, two guests that differ only in a null versus a present userdata get different
        // hashes.
        h = h * 1000003 ^ __typename.hashCode();
        h = h * 1000003 ^ project_id.hashCode();
        h = h * 1000003 ^ id.hashCode();
        h = h * 1000003 ^ device_id.hashCode();
        h = h * 1000003 ^ user_id.hashCode();
        h = h * 1000003 ^ (password == null ? 0 : password.hashCode());
        h = h * 1000003 ^ (userdata == null ? 0 : userdata.hashCode());
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Built on the first call and cached. Because every field is final, the cached text stays
        // accurate for the object's lifetime.
        $toString = "Guest{"
          + "__typename=" + __typename + ", "
          + "project_id=" + project_id + ", "
          + "id=" + id + ", "
          + "device_id=" + device_id + ", "
          + "user_id=" + user_id + ", "
          + "password=" + password + ", "
          + "userdata=" + userdata
          + "}";
      }
      return $toString;
    }

    /**
     * Holds no state, so one instance can map any number of guest objects.
     */
    public static final class Mapper implements ResponseFieldMapper<Guest> {
      @Override
      public Guest map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String project_id = reader.readString($responseFields[1]);
        // The ID adapter yields an Object. Taking it as a String assumes the scalar mapping for ID
        // produces a String, and a different mapping would throw ClassCastException here.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String device_id = reader.readString($responseFields[3]);
        final String user_id = reader.readString($responseFields[4]);
        // The two optional fields may be null here; the Guest constructor accepts null for them,
        // while a null in any of the five required fields makes it throw.
        final String password = reader.readString($responseFields[5]);
        final String userdata = reader.readString($responseFields[6]);
        return new Guest(__typename, project_id, id, device_id, user_id, password, userdata);
      }
    }
  }
}
