/*
 * Builds and runs one GraphQL read that asks for a project's maintenance record and its update
 * record, the update record optionally narrowed by a store id, and turns the JSON reply into
 * immutable Java objects. A caller creates the query through the constructor or Builder, and the
 * Variables object both lists and writes the projectId and storeId values for the request body. On
 * the way back, SimpleOperationResponseParser drives Data.Mapper, which hands each nested object
 * to the Mapper of its own type. Every mapper reads fields by index from its type's
 * $responseFields array, and every marshaller writes them back by the same index, so the array
 * order, the reads and the writes must stay in step. The value types cache toString and hashCode
 * on first use, which is sound because all their data fields are final.
 */
package io.lorrerel.common;

import com.apollographql.apollo.api.Input;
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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckAppStatusQuery implements Query<CheckAppStatusQuery.Data, CheckAppStatusQuery.Data, CheckAppStatusQuery.Variables> {
  /**
   * Opaque fixed identifier that operationId() returns to the request composer; nothing in this
   * class builds or checks it against QUERY_DOCUMENT.
   */
  public static final String OPERATION_ID = "501db6d5763e4e27103330f463a2f76947fed14f81cd51b5618640e6461dfbe0";

  /**
   * The selections here must match the $responseFields arrays below one for one: maintenanceApp
   * gets only $projectId, while updateApp gets both $projectId and $storeId. Each object also asks
   * for __typename, which every value type below requires to be non-null.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query CheckAppStatus($projectId: String!, $storeId: String) {\n"
        + "  maintenanceApp(projectId: $projectId) {\n"
        + "    __typename\n"
        + "    store {\n"
        + "      __typename\n"
        + "      google\n"
        + "      one\n"
        + "      galaxy\n"
        + "      huawei\n"
        + "      nowgg\n"
        + "    }\n"
        + "    store_id\n"
        + "    message {\n"
        + "      __typename\n"
        + "      default\n"
        + "      lang\n"
        + "      value\n"
        + "    }\n"
        + "    url\n"
        + "    startedAt\n"
        + "    endedAt\n"
        + "  }\n"
        + "  updateApp(projectId: $projectId, storeId: $storeId) {\n"
        + "    __typename\n"
        + "    store_id\n"
        + "    version\n"
        + "    version_code\n"
        + "    is_force\n"
        + "    project_id {\n"
        + "      __typename\n"
        + "      app_id {\n"
        + "        __typename\n"
        + "        google\n"
        + "        one\n"
        + "        galaxy\n"
        + "        huawei\n"
        + "        nowgg\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * The name() value must match the operation name written in QUERY_DOCUMENT, "CheckAppStatus".
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "CheckAppStatus";
    }
  };

  /**
   * Set once in the constructor and never replaced, so a query instance always sends the same
   * variables.
   */
  private final CheckAppStatusQuery.Variables variables;

  /**
   * Both arguments must be non-null. storeId is an Input wrapper rather than a plain String, so
   * whether a store id reaches the request is decided by the wrapper's defined flag, checked in
   * Variables, and not by a null value.
   */
  public CheckAppStatusQuery(@NotNull String projectId, @NotNull Input<String> storeId) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(storeId, "storeId == null");
    variables = new CheckAppStatusQuery.Variables(projectId, storeId);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public CheckAppStatusQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CheckAppStatusQuery.Data> responseFieldMapper() {
    // Returns a fresh Data.Mapper on each call. The mapper's only fields are its child mappers, so
    // one instance per parse is enough.
    return new CheckAppStatusQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<CheckAppStatusQuery.Data> parse(
      @NotNull BufferedSource source, @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // All four parse overloads end here, and the parser reads the reply through this query's
    // responseFieldMapper().
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<CheckAppStatusQuery.Data> parse(
      @NotNull ByteString byteString, @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so the BufferedSource overload can do the parsing.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<CheckAppStatusQuery.Data> parse(@NotNull BufferedSource source) throws IOException {
    // Uses the default scalar adapters, which is enough because every field in this query reads as
    // a String, a Boolean or a nested object.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<CheckAppStatusQuery.Data> parse(@NotNull ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(@NotNull ScalarTypeAdapters scalarTypeAdapters) {
    // The arguments false and true fill the autoPersistQueries and withQueryDocument slots of the
    // three-argument overload below, so the default body carries the full query text and no
    // persisted-query flag.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    // Same choice as the overload above, but with the default scalar adapters.
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public Data wrapData(CheckAppStatusQuery.Data data) {
    // Identity, because this query's type parameters use Data for both the raw data and the
    // wrapped data.
    return data;
  }

  /**
   * projectId starts as null and build() rejects it if left unset. storeId starts as
   * Input.absent(), so a builder that never sets it produces variables with no storeId entry.
   */
  public static final class Builder {
    private @NotNull String projectId;

    private @NotNull Input<String> storeId = Input.absent();

    Builder() {
    }

    public CheckAppStatusQuery.Builder projectId(@NotNull String projectId) {
      this.projectId = projectId;
      return this;
    }

    public CheckAppStatusQuery.Builder storeId(@Nullable String storeId) {
      // Wraps the possibly null String with Input.fromNullable. Use storeIdInput to pass a
      // ready-made Input, such as Input.absent(), directly.
      this.storeId = Input.fromNullable(storeId);
      return this;
    }

    public CheckAppStatusQuery.Builder storeIdInput(@NotNull Input<String> storeId) {
      // Only the wrapper must be non-null here. Its contents are handled by the defined check in
      // Variables.
      this.storeId = Utils.checkNotNull(storeId, "storeId == null");
      return this;
    }

    public CheckAppStatusQuery build() {
      // Only projectId needs a check here, because storeId can only hold its absent default or a
      // value that a setter already produced.
      Utils.checkNotNull(projectId, "projectId == null");
      return new CheckAppStatusQuery(projectId, storeId);
    }
  }

  /**
   * Holds the two variables twice: as typed fields for the accessors and the marshaller, and as a
   * map for valueMap(). The constructor fills both, so they cannot drift apart after construction.
   */
  public static final class Variables extends Operation.Variables {
    private final @NotNull String projectId;

    private final @NotNull Input<String> storeId;

    /**
     * LinkedHashMap keeps insertion order, so projectId always comes before storeId. The field is
     * transient, so Java serialization leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@NotNull String projectId, @NotNull Input<String> storeId) {
      this.projectId = projectId;
      this.storeId = storeId;
      this.valueMap.put("projectId", projectId);
      // storeId enters the map only when its Input is defined. For example, a builder given
      // projectId "p" and no store id yields the map {projectId=p}, while storeId("s") yields
      // {projectId=p, storeId=s}.
      if (storeId.defined) {
        this.valueMap.put("storeId", storeId.value);
      }
    }

    public @NotNull String projectId() {
      return projectId;
    }

    public @NotNull Input<String> storeId() {
      return storeId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or remove variables after construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same keys, in the same order and under the same defined test, as the map
          // built in the constructor. A new variable has to be added to both places.
          writer.writeString("projectId", projectId);
          if (storeId.defined) {
            writer.writeString("storeId", storeId.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Index 0 is maintenanceApp and index 1 is updateApp, and both the Mapper and the marshaller
     * rely on these positions. Each argument entry with kind "Variable" names a variable rather
     * than giving a value, so the value comes from Variables when the request is built. The true
     * flag marks both root fields as nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("maintenanceApp", "maintenanceApp", new UnmodifiableMapBuilder<String, Object>(1)
        .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "projectId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("updateApp", "updateApp", new UnmodifiableMapBuilder<String, Object>(2)
        .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "projectId")
        .build())
        .put("storeId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "storeId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the reply holds null for maintenanceApp, since the Mapper passes the read result
     * through unchanged.
     */
    final @Nullable MaintenanceApp maintenanceApp;

    final @Nullable UpdateApp updateApp;

    /**
     * Built on the first toString() call and reused afterwards. This is accurate because both
     * fields it prints are final.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid hash and cannot serve as the "not yet
     * computed" marker in $hashCode.
     */
    private transient volatile boolean $hashCodeMemoized;

    public Data(@Nullable MaintenanceApp maintenanceApp, @Nullable UpdateApp updateApp) {
      this.maintenanceApp = maintenanceApp;
      this.updateApp = updateApp;
    }

    public @Nullable MaintenanceApp maintenanceApp() {
      return this.maintenanceApp;
    }

    public @Nullable UpdateApp updateApp() {
      return this.updateApp;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null child is still written as a null object under its field rather than being
          // skipped.
          writer.writeObject($responseFields[0], maintenanceApp != null ? maintenanceApp.marshaller() : null);
          writer.writeObject($responseFields[1], updateApp != null ? updateApp.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "maintenanceApp=" + maintenanceApp + ", "
          + "updateApp=" + updateApp
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CheckAppStatusQuery.Data) {
        CheckAppStatusQuery.Data that = (CheckAppStatusQuery.Data) o;
        // Compares each field so that two nulls count as equal and a null never equals a non-null
        // value.
        return ((this.maintenanceApp == null) ? (that.maintenanceApp == null) : this.maintenanceApp.equals(that.maintenanceApp))
         && ((this.updateApp == null) ? (that.updateApp == null) : this.updateApp.equals(that.updateApp));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash,
        // with 0 for null. With both fields null the result is 1000003 * 1000003 = 1000006000009,
        // which wraps in 32-bit int arithmetic to -721379959.
        int h = 1;
        h *= 1000003;
        h ^= (maintenanceApp == null) ? 0 : maintenanceApp.hashCode();
        h *= 1000003;
        h ^= (updateApp == null) ? 0 : updateApp.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Creates the two child mappers once and reuses them for every nested object this mapper
     * reads.
     */
    public static final class Mapper implements ResponseFieldMapper<CheckAppStatusQuery.Data> {
      final MaintenanceApp.Mapper maintenanceAppFieldMapper = new MaintenanceApp.Mapper();

      final UpdateApp.Mapper updateAppFieldMapper = new UpdateApp.Mapper();

      @Override
      public CheckAppStatusQuery.Data map(ResponseReader reader) {
        // The nested reader passed in is scoped to the maintenanceApp object, so
        // MaintenanceApp.Mapper sees only that object's fields.
        final MaintenanceApp maintenanceApp = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<MaintenanceApp>() {
          @Override
          public MaintenanceApp read(ResponseReader reader) {
            return maintenanceAppFieldMapper.map(reader);
          }
        });
        // Read second, matching index 1 of $responseFields. The result may also be null, and Data
        // accepts that.
        final UpdateApp updateApp = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<UpdateApp>() {
          @Override
          public UpdateApp read(ResponseReader reader) {
            return updateAppFieldMapper.map(reader);
          }
        });
        return new CheckAppStatusQuery.Data(maintenanceApp, updateApp);
      }
    }
  }

  /**
   * Maintenance record with seven fields. The constructor enforces non-null for __typename,
   * startedAt and endedAt, and every other field may be null.
   */
  public static class MaintenanceApp {
    /**
     * Index order here is the order in which the Mapper reads and the marshaller writes. message
     * is declared as a list, and the false flags mark __typename, startedAt and endedAt as
     * non-optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("store", "store", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("store_id", "store_id", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("message", "message", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("url", "url", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("startedAt", "startedAt", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("endedAt", "endedAt", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable Store store;

    final String store_id;

    final List<Message> message;

    final String url;

    final @NotNull String startedAt;

    final @NotNull String endedAt;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public MaintenanceApp(@NotNull String __typename,
        @Nullable Store store,
        @Nullable String store_id,
        @Nullable List<Message> message,
        @Nullable String url,
        @NotNull String startedAt,
        @NotNull String endedAt) {
      // A reply that leaves out any of the three checked fields fails here, with the given
      // message, while Mapper.map builds the object.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store = store;
      this.store_id = store_id;
      this.message = message;
      this.url = url;
      this.startedAt = Utils.checkNotNull(startedAt, "startedAt == null");
      this.endedAt = Utils.checkNotNull(endedAt, "endedAt == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable Store store() {
      return this.store;
    }

    public @Nullable String store_id() {
      return this.store_id;
    }

    public @Nullable List<Message> message() {
      return this.message;
    }

    public @Nullable String url() {
      return this.url;
    }

    public @NotNull String startedAt() {
      return this.startedAt;
    }

    public @NotNull String endedAt() {
      return this.endedAt;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeObject($responseFields[1], store != null ? store.marshaller() : null);
          writer.writeString($responseFields[2], store_id);
          // Writes the message list through a ListWriter, which hands each element to that
          // element's own marshaller.
          writer.writeList($responseFields[3], message, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              // The cast is needed because the ListWriter callback receives a raw List.
              for (Message item : (List<Message>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
          writer.writeString($responseFields[4], url);
          writer.writeString($responseFields[5], startedAt);
          writer.writeString($responseFields[6], endedAt);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "MaintenanceApp{"
          + "__typename=" + __typename + ", "
          + "store=" + store + ", "
          + "store_id=" + store_id + ", "
          + "message=" + message + ", "
          + "url=" + url + ", "
          + "startedAt=" + startedAt + ", "
          + "endedAt=" + endedAt
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof MaintenanceApp) {
        MaintenanceApp that = (MaintenanceApp) o;
        // __typename, startedAt and endedAt are compared directly because the constructor
        // guarantees they are non-null. The nullable fields use the null-tolerant form, and the
        // message lists are compared element by element in order.
        return this.__typename.equals(that.__typename)
         && ((this.store == null) ? (that.store == null) : this.store.equals(that.store))
         && ((this.store_id == null) ? (that.store_id == null) : this.store_id.equals(that.store_id))
         && ((this.message == null) ? (that.message == null) : this.message.equals(that.message))
         && ((this.url == null) ? (that.url == null) : this.url.equals(that.url))
         && this.startedAt.equals(that.startedAt)
         && this.endedAt.equals(that.endedAt);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Follows the same multiply-by-1000003 and XOR scheme as Data. Non-null fields are hashed
        // directly, and null nullable fields add 0.
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (store == null) ? 0 : store.hashCode();
        h *= 1000003;
        h ^= (store_id == null) ? 0 : store_id.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : message.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        h *= 1000003;
        h ^= startedAt.hashCode();
        h *= 1000003;
        h ^= endedAt.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<MaintenanceApp> {
      /**
       * Created once per MaintenanceApp.Mapper and reused for every store and message entry it
       * reads.
       */
      final Store.Mapper storeFieldMapper = new Store.Mapper();

      final Message.Mapper messageFieldMapper = new Message.Mapper();

      @Override
      public MaintenanceApp map(ResponseReader reader) {
        // Fields are read in $responseFields index order, 0 to 6, matching the marshaller's write
        // order.
        final @NotNull String __typename = reader.readString($responseFields[0]);
        final Store store = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Store>() {
          @Override
          public Store read(ResponseReader reader) {
            return storeFieldMapper.map(reader);
          }
        });
        final String store_id = reader.readString($responseFields[2]);
        // For each list element, readObject opens a reader scoped to that element and passes it to
        // the shared Message.Mapper, so the list comes back in the reply's order.
        final List<Message> message = reader.readList($responseFields[3], new ResponseReader.ListReader<Message>() {
          @Override
          public Message read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Message>() {
              @Override
              public Message read(ResponseReader reader) {
                return messageFieldMapper.map(reader);
              }
            });
          }
        });
        final String url = reader.readString($responseFields[4]);
        // startedAt and endedAt are declared non-null but are read like any other string. A null
        // read here is rejected by the constructor on the next step.
        final @NotNull String startedAt = reader.readString($responseFields[5]);
        final @NotNull String endedAt = reader.readString($responseFields[6]);
        return new MaintenanceApp(__typename, store, store_id, message, url, startedAt, endedAt);
      }
    }
  }

  /**
   * __typename plus five nullable store-keyed strings. It has the same shape as App_id but is a
   * separate class, so a Store never equals an App_id because equals() requires the same type.
   */
  public static class Store {
    /**
     * The Mapper reads and the marshaller writes by these indexes, with 0 for __typename and 1 to
     * 5 for the store keys in QUERY_DOCUMENT order.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("google", "google", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("one", "one", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("galaxy", "galaxy", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("huawei", "huawei", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nowgg", "nowgg", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final String google;

    final String one;

    final String galaxy;

    final String huawei;

    final String nowgg;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Store(@NotNull String __typename,
        @Nullable String google,
        @Nullable String one,
        @Nullable String galaxy,
        @Nullable String huawei,
        @Nullable String nowgg) {
      // Only __typename is required. Any store key may be null when the reply has no value for it.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.google = google;
      this.one = one;
      this.galaxy = galaxy;
      this.huawei = huawei;
      this.nowgg = nowgg;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable String google() {
      return this.google;
    }

    public @Nullable String one() {
      return this.one;
    }

    public @Nullable String galaxy() {
      return this.galaxy;
    }

    public @Nullable String huawei() {
      return this.huawei;
    }

    public @Nullable String nowgg() {
      return this.nowgg;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], google);
          writer.writeString($responseFields[2], one);
          writer.writeString($responseFields[3], galaxy);
          writer.writeString($responseFields[4], huawei);
          writer.writeString($responseFields[5], nowgg);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Store{"
          + "__typename=" + __typename + ", "
          + "google=" + google + ", "
          + "one=" + one + ", "
          + "galaxy=" + galaxy + ", "
          + "huawei=" + huawei + ", "
          + "nowgg=" + nowgg
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Store) {
        Store that = (Store) o;
        // Null-tolerant comparison of all five store keys. Two stores are equal only if every key
        // matches, nulls included.
        return this.__typename.equals(that.__typename)
         && ((this.google == null) ? (that.google == null) : this.google.equals(that.google))
         && ((this.one == null) ? (that.one == null) : this.one.equals(that.one))
         && ((this.galaxy == null) ? (that.galaxy == null) : this.galaxy.equals(that.galaxy))
         && ((this.huawei == null) ? (that.huawei == null) : this.huawei.equals(that.huawei))
         && ((this.nowgg == null) ? (that.nowgg == null) : this.nowgg.equals(that.nowgg));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same hashing scheme as the other value types. A store with only __typename set hashes
        // __typename once, and each null key contributes just another multiply by 1000003.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (google == null) ? 0 : google.hashCode();
        h *= 1000003;
        h ^= (one == null) ? 0 : one.hashCode();
        h *= 1000003;
        h ^= (galaxy == null) ? 0 : galaxy.hashCode();
        h *= 1000003;
        h ^= (huawei == null) ? 0 : huawei.hashCode();
        h *= 1000003;
        h ^= (nowgg == null) ? 0 : nowgg.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Store> {
      @Override
      public Store map(ResponseReader reader) {
        // Reads in index order, 0 to 5. A null __typename makes the constructor reject the object.
        final @NotNull String __typename = reader.readString($responseFields[0]);
        final String google = reader.readString($responseFields[1]);
        final String one = reader.readString($responseFields[2]);
        final String galaxy = reader.readString($responseFields[3]);
        final String huawei = reader.readString($responseFields[4]);
        final String nowgg = reader.readString($responseFields[5]);
        return new Store(__typename, google, one, galaxy, huawei, nowgg);
      }
    }
  }

  /**
   * One entry of the maintenance message list. The reply field "default" is stored as default_
   * because default is a Java keyword and cannot be used as a field name.
   */
  public static class Message {
    /**
     * Index 1 is read and written as a Boolean, and indexes 0, 2 and 3 as strings. The Mapper and
     * marshaller below depend on this order.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("default", "default", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lang", "lang", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("value", "value", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    /**
     * A boxed Boolean, so a missing or null reply value stays null instead of turning into false.
     */
    final Boolean default_;

    final String lang;

    final String value;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Message(@NotNull String __typename,
        @Nullable Boolean default_,
        @Nullable String lang,
        @Nullable String value) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.default_ = default_;
      this.lang = lang;
      this.value = value;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable Boolean default_() {
      return this.default_;
    }

    public @Nullable String lang() {
      return this.lang;
    }

    public @Nullable String value() {
      return this.value;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Writes the boxed value, null included, under the "default" response name taken from
          // $responseFields[1].
          writer.writeBoolean($responseFields[1], default_);
          writer.writeString($responseFields[2], lang);
          writer.writeString($responseFields[3], value);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Message{"
          + "__typename=" + __typename + ", "
          + "default_=" + default_ + ", "
          + "lang=" + lang + ", "
          + "value=" + value
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Message) {
        Message that = (Message) o;
        // __typename is compared directly because it is guaranteed non-null. default_, lang and
        // value are compared null-tolerantly.
        return this.__typename.equals(that.__typename)
         && ((this.default_ == null) ? (that.default_ == null) : this.default_.equals(that.default_))
         && ((this.lang == null) ? (that.lang == null) : this.lang.equals(that.lang))
         && ((this.value == null) ? (that.value == null) : this.value.equals(that.value));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same multiply-and-XOR hash as the other types, over __typename, default_, lang and value
        // in that order.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (default_ == null) ? 0 : default_.hashCode();
        h *= 1000003;
        h ^= (lang == null) ? 0 : lang.hashCode();
        h *= 1000003;
        h ^= (value == null) ? 0 : value.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Message> {
      @Override
      public Message map(ResponseReader reader) {
        final @NotNull String __typename = reader.readString($responseFields[0]);
        // readBoolean matches the forBoolean declaration at index 1. Reading this field with
        // readString would not match that declared type.
        final Boolean default_ = reader.readBoolean($responseFields[1]);
        final String lang = reader.readString($responseFields[2]);
        final String value = reader.readString($responseFields[3]);
        return new Message(__typename, default_, lang, value);
      }
    }
  }

  /**
   * Update record with six fields. Unlike MaintenanceApp, store_id and project_id must be non-null
   * here, while version, version_code and is_force may be null.
   */
  public static class UpdateApp {
    /**
     * Index 1, store_id, is declared non-optional here, although the same response name is
     * optional in MaintenanceApp. Index 5 is the nested project_id object.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("store_id", "store_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("version", "version", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("version_code", "version_code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("is_force", "is_force", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("project_id", "project_id", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @NotNull String store_id;

    final String version;

    final String version_code;

    final Boolean is_force;

    final @NotNull Project_id project_id;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public UpdateApp(@NotNull String __typename,
        @NotNull String store_id,
        @Nullable String version,
        @Nullable String version_code,
        @Nullable Boolean is_force,
        @NotNull Project_id project_id) {
      // __typename, store_id and project_id are all checked, so a reply missing any of them fails
      // while UpdateApp.Mapper builds the object.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store_id = Utils.checkNotNull(store_id, "store_id == null");
      this.version = version;
      this.version_code = version_code;
      this.is_force = is_force;
      this.project_id = Utils.checkNotNull(project_id, "project_id == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @NotNull String store_id() {
      return this.store_id;
    }

    public @Nullable String version() {
      return this.version;
    }

    public @Nullable String version_code() {
      return this.version_code;
    }

    public @Nullable Boolean is_force() {
      return this.is_force;
    }

    public @NotNull Project_id project_id() {
      return this.project_id;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], store_id);
          writer.writeString($responseFields[2], version);
          writer.writeString($responseFields[3], version_code);
          writer.writeBoolean($responseFields[4], is_force);
          // No null guard, unlike the optional objects elsewhere, because the constructor
          // guarantees that project_id is non-null.
          writer.writeObject($responseFields[5], project_id.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateApp{"
          + "__typename=" + __typename + ", "
          + "store_id=" + store_id + ", "
          + "version=" + version + ", "
          + "version_code=" + version_code + ", "
          + "is_force=" + is_force + ", "
          + "project_id=" + project_id
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateApp) {
        UpdateApp that = (UpdateApp) o;
        // store_id and project_id are compared directly because they cannot be null. project_id
        // equality is delegated to Project_id.equals.
        return this.__typename.equals(that.__typename)
         && this.store_id.equals(that.store_id)
         && ((this.version == null) ? (that.version == null) : this.version.equals(that.version))
         && ((this.version_code == null) ? (that.version_code == null) : this.version_code.equals(that.version_code))
         && ((this.is_force == null) ? (that.is_force == null) : this.is_force.equals(that.is_force))
         && this.project_id.equals(that.project_id);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.store_id.hashCode();
        h *= 1000003;
        h ^= (version == null) ? 0 : version.hashCode();
        h *= 1000003;
        h ^= (version_code == null) ? 0 : version_code.hashCode();
        h *= 1000003;
        // A null is_force contributes 0. A non-null one uses Boolean.hashCode, which gives
        // different values for true and false.
        h ^= (is_force == null) ? 0 : is_force.hashCode();
        h *= 1000003;
        h ^= this.project_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateApp> {
      /**
       * Created once and reused for each project_id object this mapper reads.
       */
      final Project_id.Mapper project_idFieldMapper = new Project_id.Mapper();

      @Override
      public UpdateApp map(ResponseReader reader) {
        final @NotNull String __typename = reader.readString($responseFields[0]);
        final @NotNull String store_id = reader.readString($responseFields[1]);
        final String version = reader.readString($responseFields[2]);
        final String version_code = reader.readString($responseFields[3]);
        final Boolean is_force = reader.readBoolean($responseFields[4]);
        // The nested reader is scoped to project_id. If the reply holds null here, the constructor
        // call below rejects it.
        final @NotNull Project_id project_id = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Project_id>() {
          @Override
          public Project_id read(ResponseReader reader) {
            return project_idFieldMapper.map(reader);
          }
        });
        return new UpdateApp(__typename, store_id, version, version_code, is_force, project_id);
      }
    }
  }

  /**
   * Wraps an optional App_id under a required __typename and has no other data.
   */
  public static class Project_id {
    /**
     * Index 0 is __typename and index 1 is the optional app_id object, the order used by the
     * Mapper and the marshaller.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("app_id", "app_id", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final App_id app_id;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Project_id(@NotNull String __typename, @Nullable App_id app_id) {
      // Only __typename is checked. app_id may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.app_id = app_id;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable App_id app_id() {
      return this.app_id;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // A null app_id is written as a null object under its field, the same pattern Data uses
          // for its children.
          writer.writeObject($responseFields[1], app_id != null ? app_id.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Project_id{"
          + "__typename=" + __typename + ", "
          + "app_id=" + app_id
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Project_id) {
        Project_id that = (Project_id) o;
        // Equality reaches into App_id.equals when both sides have an app_id. Two nulls count as
        // equal.
        return this.__typename.equals(that.__typename)
         && ((this.app_id == null) ? (that.app_id == null) : this.app_id.equals(that.app_id));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Two rounds of the shared scheme. With app_id null, the result is (1000003 XOR hash of
        // __typename) multiplied by 1000003, XORed with 0.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (app_id == null) ? 0 : app_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Project_id> {
      /**
       * Created once and reused for each app_id object read by this mapper.
       */
      final App_id.Mapper app_idFieldMapper = new App_id.Mapper();

      @Override
      public Project_id map(ResponseReader reader) {
        final @NotNull String __typename = reader.readString($responseFields[0]);
        // Delegates to App_id.Mapper with a reader scoped to the app_id object.
        final App_id app_id = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<App_id>() {
          @Override
          public App_id read(ResponseReader reader) {
            return app_idFieldMapper.map(reader);
          }
        });
        return new Project_id(__typename, app_id);
      }
    }
  }

  /**
   * Same field layout as Store, with __typename plus five nullable store-keyed strings, but
   * reached through updateApp.project_id.app_id instead of maintenanceApp.store.
   */
  public static class App_id {
    /**
     * The Mapper and the marshaller both rely on these indexes, 0 to 5, in QUERY_DOCUMENT order.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("google", "google", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("one", "one", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("galaxy", "galaxy", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("huawei", "huawei", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nowgg", "nowgg", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final String google;

    final String one;

    final String galaxy;

    final String huawei;

    final String nowgg;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public App_id(@NotNull String __typename,
        @Nullable String google,
        @Nullable String one,
        @Nullable String galaxy,
        @Nullable String huawei,
        @Nullable String nowgg) {
      // Only __typename is required. Any of the five store keys may be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.google = google;
      this.one = one;
      this.galaxy = galaxy;
      this.huawei = huawei;
      this.nowgg = nowgg;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable String google() {
      return this.google;
    }

    public @Nullable String one() {
      return this.one;
    }

    public @Nullable String galaxy() {
      return this.galaxy;
    }

    public @Nullable String huawei() {
      return this.huawei;
    }

    public @Nullable String nowgg() {
      return this.nowgg;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], google);
          writer.writeString($responseFields[2], one);
          writer.writeString($responseFields[3], galaxy);
          writer.writeString($responseFields[4], huawei);
          writer.writeString($responseFields[5], nowgg);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "App_id{"
          + "__typename=" + __typename + ", "
          + "google=" + google + ", "
          + "one=" + one + ", "
          + "galaxy=" + galaxy + ", "
          + "huawei=" + huawei + ", "
          + "nowgg=" + nowgg
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof App_id) {
        App_id that = (App_id) o;
        // Two App_id values are equal only when __typename and all five keys match, with nulls
        // treated as equal to each other.
        return this.__typename.equals(that.__typename)
         && ((this.google == null) ? (that.google == null) : this.google.equals(that.google))
         && ((this.one == null) ? (that.one == null) : this.one.equals(that.one))
         && ((this.galaxy == null) ? (that.galaxy == null) : this.galaxy.equals(that.galaxy))
         && ((this.huawei == null) ? (that.huawei == null) : this.huawei.equals(that.huawei))
         && ((this.nowgg == null) ? (that.nowgg == null) : this.nowgg.equals(that.nowgg));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same multiply-by-1000003 and XOR scheme over __typename and the five keys, in
        // declaration order.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (google == null) ? 0 : google.hashCode();
        h *= 1000003;
        h ^= (one == null) ? 0 : one.hashCode();
        h *= 1000003;
        h ^= (galaxy == null) ? 0 : galaxy.hashCode();
        h *= 1000003;
        h ^= (huawei == null) ? 0 : huawei.hashCode();
        h *= 1000003;
        h ^= (nowgg == null) ? 0 : nowgg.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<App_id> {
      @Override
      public App_id map(ResponseReader reader) {
        // Reads in index order, 0 to 5, and passes the values to the constructor, which rejects
        // only a null __typename.
        final @NotNull String __typename = reader.readString($responseFields[0]);
        final String google = reader.readString($responseFields[1]);
        final String one = reader.readString($responseFields[2]);
        final String galaxy = reader.readString($responseFields[3]);
        final String huawei = reader.readString($responseFields[4]);
        final String nowgg = reader.readString($responseFields[5]);
        return new App_id(__typename, google, one, galaxy, huawei, nowgg);
      }
    }
  }
}
