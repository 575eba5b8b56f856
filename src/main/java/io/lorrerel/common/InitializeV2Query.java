/*
 * Describes one GraphQL query, InitializeV2, for the Apollo client runtime: it holds the query
 * text, its two required string variables and the typed tree that a response is mapped into. A
 * caller creates the query with the constructor or the Builder, and the runtime asks it for the
 * document, the variables and a request body. When the reply arrives, parse hands a ResponseReader
 * to Data.Mapper, which delegates down a fixed tree of nested Mappers, one per selection set, each
 * filling an immutable value class. In the other direction, each value class offers a marshaller
 * that writes its fields back through a ResponseWriter. In every nested class, the positions in
 * the static $responseFields array tie the marshaller and the Mapper together, so both must change
 * together with QUERY_DOCUMENT.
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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Data serves as both the raw and the wrapped result type, which is why wrapData can return its
 * argument unchanged; Variables carries the two arguments declared in the document.
 */
public final class InitializeV2Query implements Query<InitializeV2Query.Data, InitializeV2Query.Data, InitializeV2Query.Variables> {
  /**
   * Fixed identifier returned by operationId(). OperationRequestBodyComposer reads it from this
   * query when a body is composed with autoPersistQueries set to true.
   */
  public static final String OPERATION_ID = "0271f5748f1fd0254147cd557d32f0d4a5ec04e0ef80ca5d38b7322d1f4e3fb6";

  /**
   * The text is minified once, when the class loads, so the indentation and line breaks shown here
   * do not travel in the request. Every selection set asks for __typename, which is why every
   * nested class below reads it at index 0 and rejects null for it. A selection added here has no
   * Java counterpart until a matching ResponseField, class field, constructor argument, marshaller
   * line and Mapper line are added. A server returns only selected fields, so a required
   * ResponseField with no matching selection would fail mapping.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query InitializeV2($projectId: String!, $storeId: String!) {\n"
        + "  initializeV2(projectId: $projectId, storeId: $storeId) {\n"
        + "    __typename\n"
        + "    platform\n"
        + "    country\n"
        + "    language\n"
        + "    remote_ip\n"
        + "    sendbox\n"
        + "    project {\n"
        + "      __typename\n"
        + "      app_id {\n"
        + "        __typename\n"
        + "        google\n"
        + "        one\n"
        + "        galaxy\n"
        + "        huawei\n"
        + "        nowgg\n"
        + "      }\n"
        + "      public_key {\n"
        + "        __typename\n"
        + "        google\n"
        + "        one\n"
        + "        nowgg\n"
        + "      }\n"
        + "      ncp {\n"
        + "        __typename\n"
        + "        objectstorage_access_key\n"
        + "        sens_push_service_id\n"
        + "      }\n"
        + "      hash_key\n"
        + "      plugin {\n"
        + "        __typename\n"
        + "        url\n"
        + "        member_migration\n"
        + "      }\n"
        + "    }\n"
        + "    maintenance {\n"
        + "      __typename\n"
        + "      store {\n"
        + "        __typename\n"
        + "        google\n"
        + "        one\n"
        + "        galaxy\n"
        + "        huawei\n"
        + "        nowgg\n"
        + "      }\n"
        + "      store_id\n"
        + "      message {\n"
        + "        __typename\n"
        + "        default\n"
        + "        lang\n"
        + "        value\n"
        + "      }\n"
        + "      url\n"
        + "      startedAt\n"
        + "      endedAt\n"
        + "    }\n"
        + "    update {\n"
        + "      __typename\n"
        + "      store_id\n"
        + "      version\n"
        + "      version_code\n"
        + "      is_force\n"
        + "      project_id {\n"
        + "        __typename\n"
        + "        app_id {\n"
        + "          __typename\n"
        + "          google\n"
        + "          one\n"
        + "          galaxy\n"
        + "          huawei\n"
        + "          nowgg\n"
        + "        }\n"
        + "      }\n"
        + "    }\n"
        + "    itemlist {\n"
        + "      __typename\n"
        + "      google {\n"
        + "        __typename\n"
        + "        store_item_id\n"
        + "      }\n"
        + "      one {\n"
        + "        __typename\n"
        + "        store_item_id\n"
        + "      }\n"
        + "      galaxy {\n"
        + "        __typename\n"
        + "        store_item_id\n"
        + "      }\n"
        + "      huawei {\n"
        + "        __typename\n"
        + "        store_item_id\n"
        + "      }\n"
        + "      nowgg {\n"
        + "        __typename\n"
        + "        store_item_id\n"
        + "      }\n"
        + "    }\n"
        + "    config {\n"
        + "      __typename\n"
        + "      key\n"
        + "      value\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * The name it reports matches the operation name declared at the top of QUERY_DOCUMENT, and
   * name() returns this one shared instance.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "InitializeV2";
    }
  };

  /**
   * Assigned once in the constructor and never reassigned, so every call to variables() returns
   * the same object.
   */
  private final InitializeV2Query.Variables variables;

  /**
   * Both arguments are declared String! in the document, so null is rejected here before Variables
   * is built. Utils.checkNotNull throws a NullPointerException carrying the given message. The
   * Variables constructor does no checking of its own and relies on this constructor and on
   * Builder.build.
   */
  public InitializeV2Query(String projectId, String storeId) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(storeId, "storeId == null");
    variables = new InitializeV2Query.Variables(projectId, storeId);
  }

  /**
   * Returns the minified text, which the request body carries when withQueryDocument is true.
   */
  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * The request body's variables come from this object, so it always reflects the projectId and
   * storeId given at construction.
   */
  @Override
  public InitializeV2Query.Variables variables() {
    return variables;
  }

  /**
   * Each call builds a fresh Data.Mapper. Building it in turn builds the whole tree of child
   * Mappers, down to Config, Nowgg and the other leaf types. The mappers keep no per-response
   * state, so one instance can map any number of responses.
   */
  @Override
  public ResponseFieldMapper<InitializeV2Query.Data> responseFieldMapper() {
    return new InitializeV2Query.Data.Mapper();
  }

  /**
   * Alternative to the constructor for callers that prefer to set the two variables by name;
   * Builder.build performs the same null checks.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Every parse overload funnels into this one. SimpleOperationResponseParser reads the JSON reply
   * from the source and uses this query's responseFieldMapper to build Data, applying the given
   * scalar adapters while reading. Every field in this query is a String, a Boolean, an object or
   * a list, so the ScalarTypeAdapters.DEFAULT that the shorter overloads pass is enough for it.
   */
  @Override
  public Response<InitializeV2Query.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  /**
   * Writes the ByteString into a new okio Buffer, which is itself a BufferedSource, so the bytes
   * can go through the streaming overload above.
   */
  @Override
  public Response<InitializeV2Query.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  /**
   * Shorthand for the two-argument overload with ScalarTypeAdapters.DEFAULT.
   */
  @Override
  public Response<InitializeV2Query.Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Passes ScalarTypeAdapters.DEFAULT to the ByteString overload, which then wraps the bytes in a
   * Buffer, so the call reaches the parser after two hops.
   */
  @Override
  public Response<InitializeV2Query.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Fixes autoPersistQueries to false and withQueryDocument to true, so the body carries the full
   * document and the variables rather than relying on persisted-query lookup.
   */
  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  /**
   * Same flags as the overload above, with ScalarTypeAdapters.DEFAULT. The two variables are plain
   * strings, so the default adapters write them without change.
   */
  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Lets the caller choose both flags. With autoPersistQueries true and withQueryDocument false,
   * the body depends on the server already knowing the operation by OPERATION_ID.
   */
  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  /**
   * Data is its own wrapped form, so no conversion is needed and the same instance comes back.
   */
  @Override
  public InitializeV2Query.Data wrapData(InitializeV2Query.Data data) {
    return data;
  }

  /**
   * Holds the two operation arguments in two forms: plain fields for the getters and the
   * marshaller, and valueMap for the runtime's map view. Its only constructor is package-private
   * and is reached through InitializeV2Query's constructor, after that constructor's null checks.
   */
  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps insertion order, so valueMap() lists projectId before storeId. Being
     * transient, the map is left out of any Java serialized form, while the two String fields stay
     * in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final String projectId;

    private final String storeId;

    /**
     * Stores the same two values in the fields and in the map. Neither form is changed afterwards,
     * so the two stay equal for the life of the object.
     */
    Variables(String projectId, String storeId) {
      this.projectId = projectId;
      this.storeId = storeId;
      // The keys are the variable names as declared in QUERY_DOCUMENT, without the leading dollar
      // sign. They must match those names exactly, as must the names written by marshaller().
      this.valueMap.put("projectId", projectId);
      this.valueMap.put("storeId", storeId);
    }

    public String projectId() {
      return projectId;
    }

    public String storeId() {
      return storeId;
    }

    /**
     * Collections.unmodifiableMap returns a read-only view, so a caller's put or remove throws
     * UnsupportedOperationException, while reads see the two entries in insertion order.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the variables object of the request: projectId first, then storeId, each as a JSON
     * string under its declared name. The anonymous marshaller reads the fields of this Variables
     * instance, so it always writes the values given at construction.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("projectId", projectId);
          writer.writeString("storeId", storeId);
        }
      };
    }
  }

  /**
   * 초기화 정보를 조회합니다.
   */
  public static class Data implements Operation.Data {
    /**
     * Single entry describing the root field initializeV2, marked optional, so a null result is
     * allowed. Its argument map binds each argument to a variable by name, as a map of kind
     * Variable and variableName, rather than to a literal value, so the actual strings come from
     * Variables and the array itself never changes between queries.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("initializeV2", "initializeV2", new UnmodifiableMapBuilder<String, Object>(2)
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
     * Null when the server returns initializeV2 as null. The optional flag in $responseFields lets
     * the Mapper pass that null through, and the constructor does not check it.
     */
    final InitializeV2 initializeV2;

    /**
     * Accepts null, unlike the nested classes' constructors, which all insist on a non-null
     * __typename.
     */
    public Data(InitializeV2 initializeV2) {
      this.initializeV2 = initializeV2;
    }

    public InitializeV2 initializeV2() {
      return this.initializeV2;
    }

    /**
     * Writes the single root field. A null initializeV2 is written as a null object instead of
     * calling a marshaller on it, which would throw.
     */
    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], initializeV2 != null ? initializeV2.marshaller() : null);
        }
      };
    }

    /**
     * Built on the first call and cached in $toString, so later calls return the same string. Two
     * threads racing here may each build it once; the strings are equal, and either one may end up
     * cached.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "initializeV2=" + initializeV2
          + "}";
      }
      return $toString;
    }

    /**
     * Two Data objects are equal when their initializeV2 values are both null or are equal by
     * InitializeV2.equals, which compares the nested tree field by field. The test uses
     * instanceof, so an instance of a subclass of Data can also compare equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.initializeV2 == null) ? (that.initializeV2 == null) : this.initializeV2.equals(that.initializeV2));
      }
      return false;
    }

    /**
     * Memoized: computed once, then served from $hashCode while $hashCodeMemoized is true.
     * Example: with initializeV2 null, h starts at 1, becomes 1 * 1000003 = 1000003 and is XORed
     * with 0, so the hash is 1000003. With a value present, the hash is 1000003 XOR
     * initializeV2.hashCode().
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (initializeV2 == null) ? 0 : initializeV2.hashCode();
        // $hashCode is written before the volatile flag, so a thread that sees the flag set also
        // sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * The three cache fields are transient, so they are left out of serialized state, and
     * volatile, so a value written by one thread is visible to the others. They assume that the
     * object's fields do not change after construction.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Entry point for mapping a response: it reads the root object field and delegates the
     * object's contents to InitializeV2.Mapper. The child mapper is created once with this Mapper
     * and reused for every map call.
     */
    public static final class Mapper implements ResponseFieldMapper<Data> {
      final InitializeV2.Mapper initializeV2FieldMapper = new InitializeV2.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The reader invokes the ObjectReader only when the field holds an object; for a JSON null
        // it returns null, which is how a null initializeV2 reaches the Data constructor.
        final InitializeV2 initializeV2 = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<InitializeV2>() {
          @Override
          public InitializeV2 read(ResponseReader reader) {
            return initializeV2FieldMapper.map(reader);
          }
        });
        // The Data constructor accepts the null that an empty root field produces, so mapping
        // succeeds even when the server returns no initialization data.
        return new Data(initializeV2);
      }
    }
  }

  /**
   * Mutable helper for assembling the query. Both setters return this, so calls can be chained,
   * for example builder().projectId(p).storeId(s).build().
   */
  public static final class Builder {
    private String projectId;

    private String storeId;

    /**
     * Package-private, so code outside the package gets a Builder only through
     * InitializeV2Query.builder().
     */
    Builder() {
    }

    /**
     * Any value, null included, is stored as given, and checking waits until build(). Calling a
     * setter twice keeps the last value.
     */
    public Builder projectId(String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder storeId(String storeId) {
      this.storeId = storeId;
      return this;
    }

    /**
     * Throws a NullPointerException naming the missing variable when either setter was never
     * called or was given null. The constructor then repeats the same two checks on the values it
     * receives.
     */
    public InitializeV2Query build() {
      Utils.checkNotNull(projectId, "projectId == null");
      Utils.checkNotNull(storeId, "storeId == null");
      return new InitializeV2Query(projectId, storeId);
    }
  }

  /**
   * 설정 값 항목
   */
  public static class Config {
    /**
     * Describes one element of the config list. All three fields are non-optional, matching the
     * constructor, which rejects null for each. A single entry with a missing key or value
     * therefore makes the mapping call throw, not just that entry.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("key", "key", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("value", "value", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Holds the type name that the server reports for this object. Here it is only stored,
     * compared, hashed, printed and written back; nothing branches on its value.
     */
    final String __typename;

    final String key;

    final String value;

    /**
     * Utils.checkNotNull returns its argument when that argument is non-null, so each check and
     * its assignment fit in one expression. A null argument throws a NullPointerException with the
     * given message.
     */
    public Config(String __typename, String key, String value) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.key = Utils.checkNotNull(key, "key == null");
      this.value = Utils.checkNotNull(value, "value == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 설정 값 항목
     */
    public String key() {
      return this.key;
    }

    /**
     * 설정 값
     */
    public String value() {
      return this.value;
    }

    /**
     * Writes the three strings in array order: index 0 for __typename, 1 for key and 2 for value.
     * A wrong index would write a value under another field's name.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], key);
          writer.writeString($responseFields[2], value);
        }
      };
    }

    /**
     * Gives output such as Config{__typename=T, key=k, value=v}, cached after the first call in
     * the same way as Data.toString.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Config{"
          + "__typename=" + __typename + ", "
          + "key=" + key + ", "
          + "value=" + value
          + "}";
      }
      return $toString;
    }

    /**
     * No null guards are needed here because the constructor forbids null in all three fields; two
     * entries are equal only when all three strings match.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Config) {
        Config that = (Config) o;
        return this.__typename.equals(that.__typename)
         && this.key.equals(that.key)
         && this.value.equals(that.value);
      }
      return false;
    }

    /**
     * Worked start of the chain: if __typename is "A", whose String hash is 65, then h = 1 *
     * 1000003 = 1000003, and 1000003 XOR 65 = 999938. The next multiplication by 1000003 overflows
     * int and wraps around, which Java defines, so the result stays deterministic before key and
     * value are mixed in the same way.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= key.hashCode();
        h *= 1000003;
        h ^= value.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Reads the three fields by index and hands them to the constructor. A null key or value from
     * the reader shows up here as the constructor's NullPointerException.
     */
    public static final class Mapper implements ResponseFieldMapper<Config> {
      @Override
      public Config map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String key = reader.readString($responseFields[1]);
        final String value = reader.readString($responseFields[2]);
        return new Config(__typename, key, value);
      }
    }
  }

  /**
   * Holds one element of Itemlist.nowgg. Huawei, Galaxy, One and Google have the same shape and
   * behaviour and exist as separate classes because each list has its own selection in
   * QUERY_DOCUMENT.
   */
  public static class Nowgg {
    /**
     * store_item_id is non-optional, so every element of the nowgg list must carry it; an element
     * without it makes the whole Itemlist mapping throw.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("store_item_id", "store_item_id", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * NOWGG IAP ID
     */
    final String store_item_id;

    /**
     * Both arguments must be non-null. This holds for every element type in Itemlist, whereas
     * Itemlist's own constructor allows any of its lists to be null.
     */
    public Nowgg(String __typename, String store_item_id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store_item_id = Utils.checkNotNull(store_item_id, "store_item_id == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * NOWGG IAP ID
     */
    public String store_item_id() {
      return this.store_item_id;
    }

    /**
     * Writes __typename and then store_item_id. Itemlist's marshaller calls this once for each
     * element of the nowgg list.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], store_item_id);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Nowgg{"
          + "__typename=" + __typename + ", "
          + "store_item_id=" + store_item_id
          + "}";
      }
      return $toString;
    }

    /**
     * Two elements are equal when both the type name and store_item_id match, so duplicate ids
     * within one list give equal elements. List.equals in Itemlist then compares the elements
     * position by position.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Nowgg) {
        Nowgg that = (Nowgg) o;
        return this.__typename.equals(that.__typename)
         && this.store_item_id.equals(that.store_item_id);
      }
      return false;
    }

    /**
     * The result is ((1000003 XOR typenameHash) * 1000003) XOR idHash, with int wrap-around. It is
     * cached after the first call.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= store_item_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Maps one list element. Itemlist.Mapper calls it through the ObjectReader it supplies for
     * each object in the nowgg array.
     */
    public static final class Mapper implements ResponseFieldMapper<Nowgg> {
      @Override
      public Nowgg map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String store_item_id = reader.readString($responseFields[1]);
        return new Nowgg(__typename, store_item_id);
      }
    }
  }

  /**
   * Element type of Itemlist.huawei. It applies the same rules as Nowgg: both fields are required
   * and read by index.
   */
  public static class Huawei {
    /**
     * Index 0 is __typename and index 1 is store_item_id, and the marshaller and Mapper below use
     * those same indices.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("store_item_id", "store_item_id", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * HUAWEI IAP ID
     */
    final String store_item_id;

    /**
     * Rejects null for either field, so a huawei entry without store_item_id stops the mapping
     * with a NullPointerException.
     */
    public Huawei(String __typename, String store_item_id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store_item_id = Utils.checkNotNull(store_item_id, "store_item_id == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * HUAWEI IAP ID
     */
    public String store_item_id() {
      return this.store_item_id;
    }

    /**
     * Writes the two strings in index order; Itemlist writes one such nested object for each
     * element of its huawei list.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], store_item_id);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Huawei{"
          + "__typename=" + __typename + ", "
          + "store_item_id=" + store_item_id
          + "}";
      }
      return $toString;
    }

    /**
     * Matches only another Huawei with equal strings. A Galaxy object holding the same values is
     * not equal, because the instanceof test fails.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Huawei) {
        Huawei that = (Huawei) o;
        return this.__typename.equals(that.__typename)
         && this.store_item_id.equals(that.store_item_id);
      }
      return false;
    }

    /**
     * Two rounds of multiply-by-1000003 and XOR, one for each field, cached after the first call
     * through the volatile flag.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= store_item_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Builds one element from the current list item's reader. A missing store_item_id throws in
     * the constructor, not here.
     */
    public static final class Mapper implements ResponseFieldMapper<Huawei> {
      @Override
      public Huawei map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String store_item_id = reader.readString($responseFields[1]);
        return new Huawei(__typename, store_item_id);
      }
    }
  }

  /**
   * Element type of Itemlist.galaxy. Its structure matches Nowgg's: a required type name and a
   * required store_item_id.
   */
  public static class Galaxy {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("store_item_id", "store_item_id", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * GALAXY IAP ID
     */
    final String store_item_id;

    /**
     * Both checks run in declaration order, so when both values are missing the message names
     * __typename.
     */
    public Galaxy(String __typename, String store_item_id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store_item_id = Utils.checkNotNull(store_item_id, "store_item_id == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * GALAXY IAP ID
     */
    public String store_item_id() {
      return this.store_item_id;
    }

    /**
     * Writes __typename at index 0, then store_item_id at index 1.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], store_item_id);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Galaxy{"
          + "__typename=" + __typename + ", "
          + "store_item_id=" + store_item_id
          + "}";
      }
      return $toString;
    }

    /**
     * Equality is by value over the two strings, so elements built from separate responses with
     * the same data compare equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Galaxy) {
        Galaxy that = (Galaxy) o;
        return this.__typename.equals(that.__typename)
         && this.store_item_id.equals(that.store_item_id);
      }
      return false;
    }

    /**
     * Like Nowgg.hashCode, the result depends only on the two strings, so equal elements always
     * share a hash, as HashMap and HashSet require.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= store_item_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Stateless; Itemlist.Mapper keeps one instance and calls it for every galaxy item.
     */
    public static final class Mapper implements ResponseFieldMapper<Galaxy> {
      @Override
      public Galaxy map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String store_item_id = reader.readString($responseFields[1]);
        return new Galaxy(__typename, store_item_id);
      }
    }
  }

  /**
   * Element type of Itemlist.one, with the same two required fields as the other list elements.
   */
  public static class One {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("store_item_id", "store_item_id", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * ONE IAP ID
     */
    final String store_item_id;

    /**
     * Non-null checks on both fields; one list entry missing store_item_id fails the whole
     * mapping.
     */
    public One(String __typename, String store_item_id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store_item_id = Utils.checkNotNull(store_item_id, "store_item_id == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * ONE IAP ID
     */
    public String store_item_id() {
      return this.store_item_id;
    }

    /**
     * Writes the two fields under the response names held in $responseFields.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], store_item_id);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "One{"
          + "__typename=" + __typename + ", "
          + "store_item_id=" + store_item_id
          + "}";
      }
      return $toString;
    }

    /**
     * Compares the two strings; the comparison never meets null, because the constructor excludes
     * it.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof One) {
        One that = (One) o;
        return this.__typename.equals(that.__typename)
         && this.store_item_id.equals(that.store_item_id);
      }
      return false;
    }

    /**
     * Same hashing scheme as the other element types, computed once and then read from $hashCode.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= store_item_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Reads the two strings for one item in the one array and builds the element.
     */
    public static final class Mapper implements ResponseFieldMapper<One> {
      @Override
      public One map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String store_item_id = reader.readString($responseFields[1]);
        return new One(__typename, store_item_id);
      }
    }
  }

  /**
   * Element type of Itemlist.google. The structure and rules are the same as Nowgg's, with both
   * fields required.
   */
  public static class Google {
    /**
     * Both fields are marked non-optional, matching the constructor's checks below.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("store_item_id", "store_item_id", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * 구글 IAP 정보
     */
    final String store_item_id;

    /**
     * A null store_item_id throws here, while mapping the element of the google list that lacks
     * it.
     */
    public Google(String __typename, String store_item_id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store_item_id = Utils.checkNotNull(store_item_id, "store_item_id == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 구글 IAP 정보
     */
    public String store_item_id() {
      return this.store_item_id;
    }

    /**
     * Writes __typename and then store_item_id. Itemlist's google ListWriter calls this for each
     * element.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], store_item_id);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Google{"
          + "__typename=" + __typename + ", "
          + "store_item_id=" + store_item_id
          + "}";
      }
      return $toString;
    }

    /**
     * An element equals another Google with the same type name and id, which lets List.equals in
     * Itemlist compare the google lists element by element.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Google) {
        Google that = (Google) o;
        return this.__typename.equals(that.__typename)
         && this.store_item_id.equals(that.store_item_id);
      }
      return false;
    }

    /**
     * Mixes the two string hashes with the 1000003 multiplier and caches the result.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= store_item_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Reads one google item, and is shared by every item through googleFieldMapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Google> {
      @Override
      public Google map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String store_item_id = reader.readString($responseFields[1]);
        return new Google(__typename, store_item_id);
      }
    }
  }

  /**
   * IAP 상품 리스트
   */
  public static class Itemlist {
    /**
     * Five optional lists, one per store key in the itemlist selection; only __typename is
     * required. A list that the server returns as null stays null here, which is distinct from an
     * empty list in equals and in hashCode: null contributes 0, while an empty list's hash is 1.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("google", "google", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("one", "one", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("galaxy", "galaxy", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("huawei", "huawei", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("nowgg", "nowgg", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * 구글 IAP 리스트
     */
    final List<Google> google;

    /**
     * 원스토어 IAP 리스트
     */
    final List<One> one;

    /**
     * 갤럭시 IAP 리스트
     */
    final List<Galaxy> galaxy;

    /**
     * 화웨이 IAP 리스트
     */
    final List<Huawei> huawei;

    /**
     * NOWGG IAP 리스트
     */
    final List<Nowgg> nowgg;

    /**
     * The lists are stored by reference. The cached toString and hash assume that nobody changes
     * them after construction, so callers should not modify a list passed here.
     */
    public Itemlist(String __typename, List<Google> google, List<One> one, List<Galaxy> galaxy,
        List<Huawei> huawei, List<Nowgg> nowgg) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // No null check on any list, so each getter below may return null when the server sent null
      // for that store.
      this.google = google;
      this.one = one;
      this.galaxy = galaxy;
      this.huawei = huawei;
      this.nowgg = nowgg;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 구글 IAP 리스트
     */
    public List<Google> google() {
      return this.google;
    }

    /**
     * 원스토어 IAP 리스트
     */
    public List<One> one() {
      return this.one;
    }

    /**
     * 갤럭시 IAP 리스트
     */
    public List<Galaxy> galaxy() {
      return this.galaxy;
    }

    /**
     * 화웨이 IAP 리스트
     */
    public List<Huawei> huawei() {
      return this.huawei;
    }

    /**
     * NOWGG IAP 리스트
     */
    public List<Nowgg> nowgg() {
      return this.nowgg;
    }

    /**
     * Writes __typename, then each list in index order 1 to 5. Each ListWriter turns every element
     * into a nested object through that element's own marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The ListWriter receives its items as a raw List and casts them to List<Google>. The
          // loop calls marshaller() on each element directly, so a list being written must hold no
          // null elements.
          writer.writeList($responseFields[1], google, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              // Each element writes its own two fields inside the nested object that
              // listItemWriter.writeObject opens.
              for (Google $item : (List<Google>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[2], one, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (One $item : (List<One>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[3], galaxy, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Galaxy $item : (List<Galaxy>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[4], huawei, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Huawei $item : (List<Huawei>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[5], nowgg, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Nowgg $item : (List<Nowgg>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    /**
     * Nested lists print through List.toString, which uses each element's cached toString, giving
     * for example google=[Google{__typename=T, store_item_id=x}], while a null list prints as
     * google=null.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Itemlist{"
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

    /**
     * Null-aware for each list: two null lists match, while a null list and an empty list do not.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Itemlist) {
        Itemlist that = (Itemlist) o;
        // __typename is compared without a guard because the constructor keeps it non-null; the
        // five lists go through the null-safe ternaries.
        return this.__typename.equals(that.__typename)
         && ((this.google == null) ? (that.google == null) : this.google.equals(that.google))
         && ((this.one == null) ? (that.one == null) : this.one.equals(that.one))
         && ((this.galaxy == null) ? (that.galaxy == null) : this.galaxy.equals(that.galaxy))
         && ((this.huawei == null) ? (that.huawei == null) : this.huawei.equals(that.huawei))
         && ((this.nowgg == null) ? (that.nowgg == null) : this.nowgg.equals(that.nowgg));
      }
      return false;
    }

    /**
     * Each list contributes 0 when null. A present list's hash comes from List.hashCode, which
     * combines the element hashes, each memoized in its element.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * One child mapper per element type, created with this Mapper and shared across all list items
     * and all map calls.
     */
    public static final class Mapper implements ResponseFieldMapper<Itemlist> {
      final Google.Mapper googleFieldMapper = new Google.Mapper();

      final One.Mapper oneFieldMapper = new One.Mapper();

      final Galaxy.Mapper galaxyFieldMapper = new Galaxy.Mapper();

      final Huawei.Mapper huaweiFieldMapper = new Huawei.Mapper();

      final Nowgg.Mapper nowggFieldMapper = new Nowgg.Mapper();

      /**
       * Reads the fields in index order. Each list goes through a two-level callback: a ListReader
       * for the array, then an ObjectReader for each element.
       */
      @Override
      public Itemlist map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readList calls the ListReader once for each item in the google array; the ListReader
        // reads the item as an object and hands it to googleFieldMapper. A null array gives a null
        // list, which is allowed because the field is optional.
        final List<Google> google = reader.readList($responseFields[1], new ResponseReader.ListReader<Google>() {
          @Override
          public Google read(ResponseReader.ListItemReader listItemReader) {
            // The inner ObjectReader receives a reader positioned on a single element object, so
            // googleFieldMapper sees one element at a time.
            return listItemReader.readObject(new ResponseReader.ObjectReader<Google>() {
              @Override
              public Google read(ResponseReader reader) {
                return googleFieldMapper.map(reader);
              }
            });
          }
        });
        final List<One> one = reader.readList($responseFields[2], new ResponseReader.ListReader<One>() {
          @Override
          public One read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<One>() {
              @Override
              public One read(ResponseReader reader) {
                return oneFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Galaxy> galaxy = reader.readList($responseFields[3], new ResponseReader.ListReader<Galaxy>() {
          @Override
          public Galaxy read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Galaxy>() {
              @Override
              public Galaxy read(ResponseReader reader) {
                return galaxyFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Huawei> huawei = reader.readList($responseFields[4], new ResponseReader.ListReader<Huawei>() {
          @Override
          public Huawei read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Huawei>() {
              @Override
              public Huawei read(ResponseReader reader) {
                return huaweiFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Nowgg> nowgg = reader.readList($responseFields[5], new ResponseReader.ListReader<Nowgg>() {
          @Override
          public Nowgg read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Nowgg>() {
              @Override
              public Nowgg read(ResponseReader reader) {
                return nowggFieldMapper.map(reader);
              }
            });
          }
        });
        // Passes the five lists through as read, in constructor order google, one, galaxy, huawei,
        // nowgg, which is also their index order 1 to 5.
        return new Itemlist(__typename, google, one, galaxy, huawei, nowgg);
      }
    }
  }

  /**
   * 스토어별 애플리케이션 ID
   */
  public static class App_id1 {
    /**
     * Per-store id strings selected under update.project_id.app_id. Its fields match App_id, but
     * it is reached only through Project_id.Mapper, while App_id is reached through
     * Project.Mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("google", "google", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("one", "one", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("galaxy", "galaxy", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("huawei", "huawei", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nowgg", "nowgg", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The only required field; the five store strings may each be null.
     */
    final String __typename;

    final String google;

    final String one;

    final String galaxy;

    final String huawei;

    final String nowgg;

    /**
     * Only __typename is checked. Any of the five store strings may be null, and a null stays null
     * rather than becoming an empty string.
     */
    public App_id1(String __typename, String google, String one, String galaxy, String huawei,
        String nowgg) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.google = google;
      this.one = one;
      this.galaxy = galaxy;
      this.huawei = huawei;
      this.nowgg = nowgg;
    }

    public String __typename() {
      return this.__typename;
    }

    public String google() {
      return this.google;
    }

    public String one() {
      return this.one;
    }

    public String galaxy() {
      return this.galaxy;
    }

    public String huawei() {
      return this.huawei;
    }

    public String nowgg() {
      return this.nowgg;
    }

    /**
     * Writes all six strings in index order, nulls included, so an absent store key is written
     * back as an explicit null.
     */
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
        $toString = "App_id1{"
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

    /**
     * Compares the fields one by one with null awareness. Two objects with the same ids but a
     * different __typename are unequal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof App_id1) {
        App_id1 that = (App_id1) o;
        return this.__typename.equals(that.__typename)
         && ((this.google == null) ? (that.google == null) : this.google.equals(that.google))
         && ((this.one == null) ? (that.one == null) : this.one.equals(that.one))
         && ((this.galaxy == null) ? (that.galaxy == null) : this.galaxy.equals(that.galaxy))
         && ((this.huawei == null) ? (that.huawei == null) : this.huawei.equals(that.huawei))
         && ((this.nowgg == null) ? (that.nowgg == null) : this.nowgg.equals(that.nowgg));
      }
      return false;
    }

    /**
     * Six rounds of multiply-by-1000003 then XOR, one per field, with null contributing 0. An
     * object with only __typename set therefore still goes through five more multiplications after
     * the first XOR.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Reads the six strings independently, since no field depends on another; a missing store key
     * just yields null for that store.
     */
    public static final class Mapper implements ResponseFieldMapper<App_id1> {
      @Override
      public App_id1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String google = reader.readString($responseFields[1]);
        final String one = reader.readString($responseFields[2]);
        final String galaxy = reader.readString($responseFields[3]);
        final String huawei = reader.readString($responseFields[4]);
        final String nowgg = reader.readString($responseFields[5]);
        return new App_id1(__typename, google, one, galaxy, huawei, nowgg);
      }
    }
  }

  /**
   * Wraps the app_id object that the update selection requests under project_id.
   */
  public static class Project_id {
    /**
     * project_id itself is required in Update, but app_id inside it is optional, so a Project_id
     * exists whenever an Update does while its app_id may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("app_id", "app_id", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final App_id1 app_id;

    /**
     * Only __typename is checked; a null app_id is kept.
     */
    public Project_id(String __typename, App_id1 app_id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.app_id = app_id;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 스토어별 애플리케이션 ID
     */
    public App_id1 app_id() {
      return this.app_id;
    }

    /**
     * A null app_id is written as a null object; otherwise App_id1's marshaller writes the nested
     * fields.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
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
      // app_id is compared with a null-safe test, so two Project_id objects that both lack app_id
      // are equal when their type names match.
      if (o instanceof Project_id) {
        Project_id that = (Project_id) o;
        return this.__typename.equals(that.__typename)
         && ((this.app_id == null) ? (that.app_id == null) : this.app_id.equals(that.app_id));
      }
      return false;
    }

    /**
     * Two rounds: the type name hash, then app_id's memoized hash, or 0 when app_id is null.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (app_id == null) ? 0 : app_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Holds a single App_id1.Mapper, created once here, for the nested app_id object.
     */
    public static final class Mapper implements ResponseFieldMapper<Project_id> {
      final App_id1.Mapper app_id1FieldMapper = new App_id1.Mapper();

      @Override
      public Project_id map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // For a null app_id the reader returns null without calling this ObjectReader, and the
        // constructor accepts that.
        final App_id1 app_id = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<App_id1>() {
          @Override
          public App_id1 read(ResponseReader reader) {
            return app_id1FieldMapper.map(reader);
          }
        });
        return new Project_id(__typename, app_id);
      }
    }
  }

  /**
   * 업데이트 정보
   */
  public static class Update {
    /**
     * Update has three required fields: __typename, store_id and project_id. version, version_code
     * and is_force may each be null. is_force is read as a Boolean object, so it has three states:
     * true, false and absent.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("store_id", "store_id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("version", "version", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("version_code", "version_code", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("is_force", "is_force", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("project_id", "project_id", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * 스토어 타입(google, one ….. etc)
     */
    final String store_id;

    /**
     * 버전 정보
     */
    final String version;

    /**
     * 버전 코드
     */
    final String version_code;

    /**
     * 강제 업데이트 여부
     */
    final Boolean is_force;

    /**
     * 프로젝트 정보
     */
    final Project_id project_id;

    /**
     * When update is present but lacks store_id or project_id, the response throws a
     * NullPointerException during mapping. update itself may be null, and InitializeV2 handles
     * that case.
     */
    public Update(String __typename, String store_id, String version, String version_code,
        Boolean is_force, Project_id project_id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store_id = Utils.checkNotNull(store_id, "store_id == null");
      this.version = version;
      this.version_code = version_code;
      this.is_force = is_force;
      // Non-null here is what lets marshaller, equals and hashCode use project_id without a guard.
      this.project_id = Utils.checkNotNull(project_id, "project_id == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 스토어 타입(google, one ….. etc)
     */
    public String store_id() {
      return this.store_id;
    }

    /**
     * 버전 정보
     */
    public String version() {
      return this.version;
    }

    /**
     * 버전 코드
     */
    public String version_code() {
      return this.version_code;
    }

    /**
     * 강제 업데이트 여부
     */
    public Boolean is_force() {
      return this.is_force;
    }

    /**
     * 프로젝트 정보
     */
    public Project_id project_id() {
      return this.project_id;
    }

    /**
     * Writes the scalars in index order, then the nested project_id object last.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], store_id);
          writer.writeString($responseFields[2], version);
          writer.writeString($responseFields[3], version_code);
          writer.writeBoolean($responseFields[4], is_force);
          // project_id is written without a null guard because the constructor guarantees it.
          // Every optional object elsewhere in this query is written with a guard.
          writer.writeObject($responseFields[5], project_id.marshaller());
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Update{"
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

    /**
     * store_id and project_id are compared directly since they are never null; the three optional
     * fields use null-safe tests.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Update) {
        Update that = (Update) o;
        return this.__typename.equals(that.__typename)
         && this.store_id.equals(that.store_id)
         && ((this.version == null) ? (that.version == null) : this.version.equals(that.version))
         && ((this.version_code == null) ? (that.version_code == null) : this.version_code.equals(that.version_code))
         && ((this.is_force == null) ? (that.is_force == null) : this.is_force.equals(that.is_force))
         && this.project_id.equals(that.project_id);
      }
      return false;
    }

    /**
     * is_force contributes Boolean.hashCode when present, which is 1231 for true and 1237 for
     * false, and 0 when absent, so the three states hash differently at that step.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= store_id.hashCode();
        h *= 1000003;
        h ^= (version == null) ? 0 : version.hashCode();
        h *= 1000003;
        h ^= (version_code == null) ? 0 : version_code.hashCode();
        h *= 1000003;
        h ^= (is_force == null) ? 0 : is_force.hashCode();
        h *= 1000003;
        h ^= project_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Holds one Project_id.Mapper for the nested object, created along with this Mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Update> {
      final Project_id.Mapper project_idFieldMapper = new Project_id.Mapper();

      @Override
      public Update map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String store_id = reader.readString($responseFields[1]);
        final String version = reader.readString($responseFields[2]);
        final String version_code = reader.readString($responseFields[3]);
        final Boolean is_force = reader.readBoolean($responseFields[4]);
        // A required object field, so a null here becomes a NullPointerException in the Update
        // constructor on the next line.
        final Project_id project_id = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Project_id>() {
          @Override
          public Project_id read(ResponseReader reader) {
            return project_idFieldMapper.map(reader);
          }
        });
        // Argument order follows the index order in $responseFields, from __typename at 0 to
        // project_id at 5.
        return new Update(__typename, store_id, version, version_code, is_force, project_id);
      }
    }
  }

  /**
   * 메인테넌스 메시지
   */
  public static class Message {
    /**
     * The GraphQL field default is a Java keyword, so the class stores it as default_, while the
     * ResponseField keeps the name default for reading and writing.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("default", "default", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lang", "lang", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("value", "value", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * Null when the server omits the flag; it is never treated as false here.
     */
    final Boolean default_;

    /**
     * 메시지 언어 ko, en
     */
    final String lang;

    /**
     * 메시지 내용
     */
    final String value;

    /**
     * Only __typename is required; default_, lang and value may each be null.
     */
    public Message(String __typename, Boolean default_, String lang, String value) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.default_ = default_;
      this.lang = lang;
      this.value = value;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * The getter carries the trailing underscore for the same keyword reason.
     */
    public Boolean default_() {
      return this.default_;
    }

    /**
     * 메시지 언어 ko, en
     */
    public String lang() {
      return this.lang;
    }

    /**
     * 메시지 내용
     */
    public String value() {
      return this.value;
    }

    /**
     * Writes the four fields in index order, one Message for each element that Maintenance writes.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Written under the response name default taken from $responseFields[1], so the output
          // uses the GraphQL name, not the Java one.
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

    /**
     * A null lang or value matches only another null, and an empty string is not equal to null.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Message) {
        Message that = (Message) o;
        return this.__typename.equals(that.__typename)
         && ((this.default_ == null) ? (that.default_ == null) : this.default_.equals(that.default_))
         && ((this.lang == null) ? (that.lang == null) : this.lang.equals(that.lang))
         && ((this.value == null) ? (that.value == null) : this.value.equals(that.value));
      }
      return false;
    }

    /**
     * Four multiply-and-XOR rounds, with the Boolean default_ contributing 1231, 1237 or 0.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<Message> {
      @Override
      public Message map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readBoolean yields a Boolean object, so a missing value arrives as null rather than
        // false.
        final Boolean default_ = reader.readBoolean($responseFields[1]);
        final String lang = reader.readString($responseFields[2]);
        final String value = reader.readString($responseFields[3]);
        return new Message(__typename, default_, lang, value);
      }
    }
  }

  /**
   * Maintenance's per-store strings, keyed by the same five store names as App_id; all five are
   * optional.
   */
  public static class Store {
    /**
     * Only index 0 is non-optional; indices 1 to 5 may be null in the response.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("google", "google", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("one", "one", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("galaxy", "galaxy", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("huawei", "huawei", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nowgg", "nowgg", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String google;

    final String one;

    final String galaxy;

    final String huawei;

    final String nowgg;

    /**
     * The five store strings are assigned without checks, so the getters return null for stores
     * the server left out.
     */
    public Store(String __typename, String google, String one, String galaxy, String huawei,
        String nowgg) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.google = google;
      this.one = one;
      this.galaxy = galaxy;
      this.huawei = huawei;
      this.nowgg = nowgg;
    }

    public String __typename() {
      return this.__typename;
    }

    public String google() {
      return this.google;
    }

    public String one() {
      return this.one;
    }

    public String galaxy() {
      return this.galaxy;
    }

    public String huawei() {
      return this.huawei;
    }

    public String nowgg() {
      return this.nowgg;
    }

    /**
     * Writes all six strings in index order, nulls included.
     */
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

    /**
     * Null-aware on the five store strings and direct on __typename.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Store) {
        Store that = (Store) o;
        return this.__typename.equals(that.__typename)
         && ((this.google == null) ? (that.google == null) : this.google.equals(that.google))
         && ((this.one == null) ? (that.one == null) : this.one.equals(that.one))
         && ((this.galaxy == null) ? (that.galaxy == null) : this.galaxy.equals(that.galaxy))
         && ((this.huawei == null) ? (that.huawei == null) : this.huawei.equals(that.huawei))
         && ((this.nowgg == null) ? (that.nowgg == null) : this.nowgg.equals(that.nowgg));
      }
      return false;
    }

    /**
     * The result depends on all six fields in order, so swapping the values of two stores changes
     * the hash.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Reads the six strings in index order and builds the Store.
     */
    public static final class Mapper implements ResponseFieldMapper<Store> {
      @Override
      public Store map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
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
   * 메인테넌스 정보
   */
  public static class Maintenance {
    /**
     * Only __typename, startedAt and endedAt are required. The two times are kept as plain strings
     * with no parsing or validation here, so their format is whatever the server sends.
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

    final String __typename;

    /**
     * 메인테넌스 대상 스토어
     */
    final Store store;

    /**
     * 스토어 타입(google, one ….. etc)
     */
    final String store_id;

    /**
     * 다국어 메시지
     */
    final List<Message> message;

    /**
     * 클라이언트에서 확인할 수 있는 메인테넌스 상세 URL
     */
    final String url;

    /**
     * 서버 작업을 시작한 시각
     */
    final String startedAt;

    /**
     * 서버 작업이 끝나는 시각
     */
    final String endedAt;

    /**
     * The nested store and the message list may be null; a present maintenance must carry both
     * times.
     */
    public Maintenance(String __typename, Store store, String store_id, List<Message> message,
        String url, String startedAt, String endedAt) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.store = store;
      this.store_id = store_id;
      this.message = message;
      this.url = url;
      // A maintenance object without either time throws here during mapping, even when everything
      // else is present.
      this.startedAt = Utils.checkNotNull(startedAt, "startedAt == null");
      this.endedAt = Utils.checkNotNull(endedAt, "endedAt == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 메인테넌스 대상 스토어
     */
    public Store store() {
      return this.store;
    }

    /**
     * 스토어 타입(google, one ….. etc)
     */
    public String store_id() {
      return this.store_id;
    }

    /**
     * 다국어 메시지
     */
    public List<Message> message() {
      return this.message;
    }

    /**
     * 클라이언트에서 확인할 수 있는 메인테넌스 상세 URL
     */
    public String url() {
      return this.url;
    }

    /**
     * 서버 작업을 시작한 시각
     */
    public String startedAt() {
      return this.startedAt;
    }

    /**
     * 서버 작업이 끝나는 시각
     */
    public String endedAt() {
      return this.endedAt;
    }

    /**
     * Writes the fields in index order 0 to 6, with the nested store object at 1 and the message
     * list at 3.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // A null store is written as a null object; otherwise Store's marshaller writes the
          // nested strings.
          writer.writeObject($responseFields[1], store != null ? store.marshaller() : null);
          writer.writeString($responseFields[2], store_id);
          // The message list is written as an array of nested objects. The loop calls marshaller()
          // on each element directly, so the list must not contain null elements.
          writer.writeList($responseFields[3], message, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Message $item : (List<Message>) items) {
                listItemWriter.writeObject($item.marshaller());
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
        $toString = "Maintenance{"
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
      if (o instanceof Maintenance) {
        Maintenance that = (Maintenance) o;
        // startedAt and endedAt are compared directly because the constructor keeps them non-null,
        // and the four optional fields use null-safe tests.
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

    /**
     * Seven multiply-and-XOR rounds. The message list contributes List.hashCode, which depends on
     * element order, so the same messages in another order hash differently.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Two child mappers, one for the store object and one for the elements of the message list,
     * both created once.
     */
    public static final class Mapper implements ResponseFieldMapper<Maintenance> {
      final Store.Mapper storeFieldMapper = new Store.Mapper();

      final Message.Mapper messageFieldMapper = new Message.Mapper();

      @Override
      public Maintenance map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Store store = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Store>() {
          @Override
          public Store read(ResponseReader reader) {
            return storeFieldMapper.map(reader);
          }
        });
        final String store_id = reader.readString($responseFields[2]);
        // Each item of the message array is read as an object through messageFieldMapper; a null
        // array gives a null list.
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
        final String startedAt = reader.readString($responseFields[5]);
        final String endedAt = reader.readString($responseFields[6]);
        // The constructor call is where required-field checks fail, after all seven fields have
        // been read.
        return new Maintenance(__typename, store, store_id, message, url, startedAt, endedAt);
      }
    }
  }

  /**
   * Holds the project's plugin settings: an optional url string and an optional member_migration
   * flag, plus the required __typename.
   */
  public static class Plugin {
    /**
     * member_migration is declared with forBoolean, so the Mapper reads it with readBoolean and it
     * may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("url", "url", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("member_migration", "member_migration", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * 회원 플러그인 서버 URL
     */
    final String url;

    /**
     * 회원 플러그인 서버 멤버 이전 노출 여부
     */
    final Boolean member_migration;

    /**
     * Only __typename is checked; url and member_migration pass through as given.
     */
    public Plugin(String __typename, String url, Boolean member_migration) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.url = url;
      this.member_migration = member_migration;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 회원 플러그인 서버 URL
     */
    public String url() {
      return this.url;
    }

    /**
     * 회원 플러그인 서버 멤버 이전 노출 여부
     */
    public Boolean member_migration() {
      return this.member_migration;
    }

    /**
     * Writes url as a string and member_migration as a boolean, at indices 1 and 2.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], url);
          writer.writeBoolean($responseFields[2], member_migration);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Plugin{"
          + "__typename=" + __typename + ", "
          + "url=" + url + ", "
          + "member_migration=" + member_migration
          + "}";
      }
      return $toString;
    }

    /**
     * The Boolean member_migration is compared with equals, so Boolean.TRUE from different sources
     * compares equal.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Plugin) {
        Plugin that = (Plugin) o;
        return this.__typename.equals(that.__typename)
         && ((this.url == null) ? (that.url == null) : this.url.equals(that.url))
         && ((this.member_migration == null) ? (that.member_migration == null) : this.member_migration.equals(that.member_migration));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        h *= 1000003;
        h ^= (member_migration == null) ? 0 : member_migration.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Reads the three fields in index order and builds the Plugin.
     */
    public static final class Mapper implements ResponseFieldMapper<Plugin> {
      @Override
      public Plugin map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String url = reader.readString($responseFields[1]);
        final Boolean member_migration = reader.readBoolean($responseFields[2]);
        return new Plugin(__typename, url, member_migration);
      }
    }
  }

  /**
   * NCP 정보
   */
  public static class Ncp {
    /**
     * Two optional strings and a required __typename; the Mapper reads them in index order.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("objectstorage_access_key", "objectstorage_access_key", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("sens_push_service_id", "sens_push_service_id", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * 오브젝트 스토리지 access key
     */
    final String objectstorage_access_key;

    /**
     * SENS 푸시 서비스 ID
     */
    final String sens_push_service_id;

    /**
     * Only __typename is checked, so either optional string may be null.
     */
    public Ncp(String __typename, String objectstorage_access_key, String sens_push_service_id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.objectstorage_access_key = objectstorage_access_key;
      this.sens_push_service_id = sens_push_service_id;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 오브젝트 스토리지 access key
     */
    public String objectstorage_access_key() {
      return this.objectstorage_access_key;
    }

    /**
     * SENS 푸시 서비스 ID
     */
    public String sens_push_service_id() {
      return this.sens_push_service_id;
    }

    /**
     * Writes the three strings in index order, nulls included.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], objectstorage_access_key);
          writer.writeString($responseFields[2], sens_push_service_id);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Ncp{"
          + "__typename=" + __typename + ", "
          + "objectstorage_access_key=" + objectstorage_access_key + ", "
          + "sens_push_service_id=" + sens_push_service_id
          + "}";
      }
      return $toString;
    }

    /**
     * Both optional strings use null-safe comparisons.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Ncp) {
        Ncp that = (Ncp) o;
        return this.__typename.equals(that.__typename)
         && ((this.objectstorage_access_key == null) ? (that.objectstorage_access_key == null) : this.objectstorage_access_key.equals(that.objectstorage_access_key))
         && ((this.sens_push_service_id == null) ? (that.sens_push_service_id == null) : this.sens_push_service_id.equals(that.sens_push_service_id));
      }
      return false;
    }

    /**
     * Three multiply-and-XOR rounds, with 0 for each absent string.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (objectstorage_access_key == null) ? 0 : objectstorage_access_key.hashCode();
        h *= 1000003;
        h ^= (sens_push_service_id == null) ? 0 : sens_push_service_id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Stateless, so the single instance held by Project.Mapper serves every call.
     */
    public static final class Mapper implements ResponseFieldMapper<Ncp> {
      @Override
      public Ncp map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String objectstorage_access_key = reader.readString($responseFields[1]);
        final String sens_push_service_id = reader.readString($responseFields[2]);
        return new Ncp(__typename, objectstorage_access_key, sens_push_service_id);
      }
    }
  }

  /**
   * 스토어별 Licensing Public Key
   */
  public static class Public_key {
    /**
     * Holds only three store keys, google, one and nowgg, with no galaxy or huawei entry, unlike
     * App_id.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("google", "google", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("one", "one", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nowgg", "nowgg", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String google;

    final String one;

    /**
     * NOWGG Public Key를 리턴합니다.
     */
    final String nowgg;

    /**
     * Only __typename is checked; each key string may be null.
     */
    public Public_key(String __typename, String google, String one, String nowgg) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.google = google;
      this.one = one;
      this.nowgg = nowgg;
    }

    public String __typename() {
      return this.__typename;
    }

    public String google() {
      return this.google;
    }

    public String one() {
      return this.one;
    }

    /**
     * NOWGG Public Key를 리턴합니다.
     */
    public String nowgg() {
      return this.nowgg;
    }

    /**
     * Writes the four strings in index order 0 to 3.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], google);
          writer.writeString($responseFields[2], one);
          writer.writeString($responseFields[3], nowgg);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Public_key{"
          + "__typename=" + __typename + ", "
          + "google=" + google + ", "
          + "one=" + one + ", "
          + "nowgg=" + nowgg
          + "}";
      }
      return $toString;
    }

    /**
     * Field-by-field comparison with null awareness for the three keys.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Public_key) {
        Public_key that = (Public_key) o;
        return this.__typename.equals(that.__typename)
         && ((this.google == null) ? (that.google == null) : this.google.equals(that.google))
         && ((this.one == null) ? (that.one == null) : this.one.equals(that.one))
         && ((this.nowgg == null) ? (that.nowgg == null) : this.nowgg.equals(that.nowgg));
      }
      return false;
    }

    /**
     * Four multiply-and-XOR rounds, computed once and cached.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (google == null) ? 0 : google.hashCode();
        h *= 1000003;
        h ^= (one == null) ? 0 : one.hashCode();
        h *= 1000003;
        h ^= (nowgg == null) ? 0 : nowgg.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Reads the four strings and builds the object.
     */
    public static final class Mapper implements ResponseFieldMapper<Public_key> {
      @Override
      public Public_key map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String google = reader.readString($responseFields[1]);
        final String one = reader.readString($responseFields[2]);
        final String nowgg = reader.readString($responseFields[3]);
        return new Public_key(__typename, google, one, nowgg);
      }
    }
  }

  /**
   * 스토어별 애플리케이션 ID
   */
  public static class App_id {
    /**
     * Per-store ids selected directly under project.app_id. Its fields match App_id1, but only
     * Project.Mapper reaches this class.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("google", "google", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("one", "one", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("galaxy", "galaxy", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("huawei", "huawei", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nowgg", "nowgg", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * 구글 애플리케이션 ID를 리턴합니다.
     */
    final String google;

    /**
     * ONE애플리케이션 ID를 리턴합니다.
     */
    final String one;

    /**
     * GALAXY애플리케이션 ID를 리턴합니다.
     */
    final String galaxy;

    /**
     * HUAWEI애플리케이션 ID를 리턴합니다.
     */
    final String huawei;

    /**
     * NOWGG애플리케이션 ID를 리턴합니다.
     */
    final String nowgg;

    /**
     * Only __typename is checked; each store id may be null.
     */
    public App_id(String __typename, String google, String one, String galaxy, String huawei,
        String nowgg) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.google = google;
      this.one = one;
      this.galaxy = galaxy;
      this.huawei = huawei;
      this.nowgg = nowgg;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 구글 애플리케이션 ID를 리턴합니다.
     */
    public String google() {
      return this.google;
    }

    /**
     * ONE애플리케이션 ID를 리턴합니다.
     */
    public String one() {
      return this.one;
    }

    /**
     * GALAXY애플리케이션 ID를 리턴합니다.
     */
    public String galaxy() {
      return this.galaxy;
    }

    /**
     * HUAWEI애플리케이션 ID를 리턴합니다.
     */
    public String huawei() {
      return this.huawei;
    }

    /**
     * NOWGG애플리케이션 ID를 리턴합니다.
     */
    public String nowgg() {
      return this.nowgg;
    }

    /**
     * Writes all six strings in index order, nulls included.
     */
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

    /**
     * Compares __typename directly and the five store ids with null-safe tests.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof App_id) {
        App_id that = (App_id) o;
        return this.__typename.equals(that.__typename)
         && ((this.google == null) ? (that.google == null) : this.google.equals(that.google))
         && ((this.one == null) ? (that.one == null) : this.one.equals(that.one))
         && ((this.galaxy == null) ? (that.galaxy == null) : this.galaxy.equals(that.galaxy))
         && ((this.huawei == null) ? (that.huawei == null) : this.huawei.equals(that.huawei))
         && ((this.nowgg == null) ? (that.nowgg == null) : this.nowgg.equals(that.nowgg));
      }
      return false;
    }

    /**
     * Six multiply-and-XOR rounds, with 0 for each absent id.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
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

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Reads the six strings independently and builds the object.
     */
    public static final class Mapper implements ResponseFieldMapper<App_id> {
      @Override
      public App_id map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String google = reader.readString($responseFields[1]);
        final String one = reader.readString($responseFields[2]);
        final String galaxy = reader.readString($responseFields[3]);
        final String huawei = reader.readString($responseFields[4]);
        final String nowgg = reader.readString($responseFields[5]);
        return new App_id(__typename, google, one, galaxy, huawei, nowgg);
      }
    }
  }

  /**
   * 프로젝트 상세 정보
   */
  public static class Project {
    /**
     * Four nested objects and hash_key, all optional; each object field has its own child Mapper.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("app_id", "app_id", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("public_key", "public_key", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("ncp", "ncp", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("hash_key", "hash_key", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("plugin", "plugin", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * 스토어별 애플리케이션 ID
     */
    final App_id app_id;

    /**
     * 스토어별 Licensing Public Key
     */
    final Public_key public_key;

    /**
     * NCP 정보
     */
    final Ncp ncp;

    /**
     * 해시 키
     */
    final String hash_key;

    /**
     * 회원 플러그인 정보
     */
    final Plugin plugin;

    /**
     * Only __typename is checked, so any nested object or hash_key may be null.
     */
    public Project(String __typename, App_id app_id, Public_key public_key, Ncp ncp, String hash_key,
        Plugin plugin) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.app_id = app_id;
      this.public_key = public_key;
      this.ncp = ncp;
      this.hash_key = hash_key;
      this.plugin = plugin;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 스토어별 애플리케이션 ID
     */
    public App_id app_id() {
      return this.app_id;
    }

    /**
     * 스토어별 Licensing Public Key
     */
    public Public_key public_key() {
      return this.public_key;
    }

    /**
     * NCP 정보
     */
    public Ncp ncp() {
      return this.ncp;
    }

    /**
     * 해시 키
     */
    public String hash_key() {
      return this.hash_key;
    }

    /**
     * 회원 플러그인 정보
     */
    public Plugin plugin() {
      return this.plugin;
    }

    /**
     * Writes the fields in index order; the nested objects at 1, 2, 3 and 5 each go through their
     * own marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Each optional object gets the same guard: null is written as a null object, otherwise
          // the child's marshaller is passed.
          writer.writeObject($responseFields[1], app_id != null ? app_id.marshaller() : null);
          writer.writeObject($responseFields[2], public_key != null ? public_key.marshaller() : null);
          writer.writeObject($responseFields[3], ncp != null ? ncp.marshaller() : null);
          writer.writeString($responseFields[4], hash_key);
          writer.writeObject($responseFields[5], plugin != null ? plugin.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Project{"
          + "__typename=" + __typename + ", "
          + "app_id=" + app_id + ", "
          + "public_key=" + public_key + ", "
          + "ncp=" + ncp + ", "
          + "hash_key=" + hash_key + ", "
          + "plugin=" + plugin
          + "}";
      }
      return $toString;
    }

    /**
     * All five optional fields use null-safe tests, and the nested objects compare by their own
     * equals.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Project) {
        Project that = (Project) o;
        return this.__typename.equals(that.__typename)
         && ((this.app_id == null) ? (that.app_id == null) : this.app_id.equals(that.app_id))
         && ((this.public_key == null) ? (that.public_key == null) : this.public_key.equals(that.public_key))
         && ((this.ncp == null) ? (that.ncp == null) : this.ncp.equals(that.ncp))
         && ((this.hash_key == null) ? (that.hash_key == null) : this.hash_key.equals(that.hash_key))
         && ((this.plugin == null) ? (that.plugin == null) : this.plugin.equals(that.plugin));
      }
      return false;
    }

    /**
     * Six rounds; each nested object contributes its own memoized hash, or 0 when absent.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (app_id == null) ? 0 : app_id.hashCode();
        h *= 1000003;
        h ^= (public_key == null) ? 0 : public_key.hashCode();
        h *= 1000003;
        h ^= (ncp == null) ? 0 : ncp.hashCode();
        h *= 1000003;
        h ^= (hash_key == null) ? 0 : hash_key.hashCode();
        h *= 1000003;
        h ^= (plugin == null) ? 0 : plugin.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Four child mappers, one per nested object type, each created once when this Mapper is built.
     */
    public static final class Mapper implements ResponseFieldMapper<Project> {
      final App_id.Mapper app_idFieldMapper = new App_id.Mapper();

      final Public_key.Mapper public_keyFieldMapper = new Public_key.Mapper();

      final Ncp.Mapper ncpFieldMapper = new Ncp.Mapper();

      final Plugin.Mapper pluginFieldMapper = new Plugin.Mapper();

      /**
       * Reads the fields in index order; each nested object read returns null without calling its
       * ObjectReader when the field is null.
       */
      @Override
      public Project map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final App_id app_id = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<App_id>() {
          @Override
          public App_id read(ResponseReader reader) {
            return app_idFieldMapper.map(reader);
          }
        });
        final Public_key public_key = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<Public_key>() {
          @Override
          public Public_key read(ResponseReader reader) {
            return public_keyFieldMapper.map(reader);
          }
        });
        final Ncp ncp = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<Ncp>() {
          @Override
          public Ncp read(ResponseReader reader) {
            return ncpFieldMapper.map(reader);
          }
        });
        final String hash_key = reader.readString($responseFields[4]);
        final Plugin plugin = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Plugin>() {
          @Override
          public Plugin read(ResponseReader reader) {
            return pluginFieldMapper.map(reader);
          }
        });
        return new Project(__typename, app_id, public_key, ncp, hash_key, plugin);
      }
    }
  }

  /**
   * 초기화 정보
   */
  public static class InitializeV2 {
    /**
     * Eleven fields: five scalars, four nested objects and the config list, all optional except
     * __typename. The marshaller and the Mapper both use these positions; index 7 is maintenance,
     * for example, so inserting a field before it would shift the indices in both methods.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("platform", "platform", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("country", "country", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("language", "language", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("remote_ip", "remote_ip", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("sendbox", "sendbox", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("project", "project", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("maintenance", "maintenance", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("update", "update", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("itemlist", "itemlist", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("config", "config", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * 플랫폼 정보
     */
    final String platform;

    /**
     * 국가 정보
     */
    final String country;

    /**
     * 언어 정보
     */
    final String language;

    /**
     * 클라이언트 IP 정보
     */
    final String remote_ip;

    /**
     * 샌드박스 여부
     */
    final Boolean sendbox;

    /**
     * 프로젝트 상세 정보
     */
    final Project project;

    /**
     * 메인테넌스 정보
     */
    final Maintenance maintenance;

    /**
     * 업데이트 정보
     */
    final Update update;

    /**
     * IAP 상품 리스트
     */
    final Itemlist itemlist;

    /**
     * 설정 값 목록
     */
    final List<Config> config;

    /**
     * Only __typename is checked, so a response in which every other field is null still maps to
     * an InitializeV2.
     */
    public InitializeV2(String __typename, String platform, String country, String language,
        String remote_ip, Boolean sendbox, Project project, Maintenance maintenance, Update update,
        Itemlist itemlist, List<Config> config) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.platform = platform;
      this.country = country;
      this.language = language;
      this.remote_ip = remote_ip;
      this.sendbox = sendbox;
      this.project = project;
      this.maintenance = maintenance;
      this.update = update;
      this.itemlist = itemlist;
      this.config = config;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * 플랫폼 정보
     */
    public String platform() {
      return this.platform;
    }

    /**
     * 국가 정보
     */
    public String country() {
      return this.country;
    }

    /**
     * 언어 정보
     */
    public String language() {
      return this.language;
    }

    /**
     * 클라이언트 IP 정보
     */
    public String remote_ip() {
      return this.remote_ip;
    }

    /**
     * 샌드박스 여부
     */
    public Boolean sendbox() {
      return this.sendbox;
    }

    /**
     * 프로젝트 상세 정보
     */
    public Project project() {
      return this.project;
    }

    /**
     * 메인테넌스 정보
     */
    public Maintenance maintenance() {
      return this.maintenance;
    }

    /**
     * 업데이트 정보
     */
    public Update update() {
      return this.update;
    }

    /**
     * IAP 상품 리스트
     */
    public Itemlist itemlist() {
      return this.itemlist;
    }

    /**
     * 설정 값 목록
     */
    public List<Config> config() {
      return this.config;
    }

    /**
     * Writes the five scalars, the four nested objects and the config list in index order 0 to 10.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], platform);
          writer.writeString($responseFields[2], country);
          writer.writeString($responseFields[3], language);
          writer.writeString($responseFields[4], remote_ip);
          writer.writeBoolean($responseFields[5], sendbox);
          // Each nested object gets the null guard, while the config list at index 10 is passed as
          // it is.
          writer.writeObject($responseFields[6], project != null ? project.marshaller() : null);
          writer.writeObject($responseFields[7], maintenance != null ? maintenance.marshaller() : null);
          writer.writeObject($responseFields[8], update != null ? update.marshaller() : null);
          writer.writeObject($responseFields[9], itemlist != null ? itemlist.marshaller() : null);
          // The loop calls marshaller() on each Config directly, so the config list must not
          // contain null elements when it is written.
          writer.writeList($responseFields[10], config, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Config $item : (List<Config>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    /**
     * The string nests every child's toString, so for a full response it grows with every list
     * element and every nested object.
     */
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "InitializeV2{"
          + "__typename=" + __typename + ", "
          + "platform=" + platform + ", "
          + "country=" + country + ", "
          + "language=" + language + ", "
          + "remote_ip=" + remote_ip + ", "
          + "sendbox=" + sendbox + ", "
          + "project=" + project + ", "
          + "maintenance=" + maintenance + ", "
          + "update=" + update + ", "
          + "itemlist=" + itemlist + ", "
          + "config=" + config
          + "}";
      }
      return $toString;
    }

    /**
     * Compares all eleven fields, nested objects and lists included, so equality means the whole
     * response tree matches.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof InitializeV2) {
        InitializeV2 that = (InitializeV2) o;
        return this.__typename.equals(that.__typename)
         && ((this.platform == null) ? (that.platform == null) : this.platform.equals(that.platform))
         && ((this.country == null) ? (that.country == null) : this.country.equals(that.country))
         && ((this.language == null) ? (that.language == null) : this.language.equals(that.language))
         && ((this.remote_ip == null) ? (that.remote_ip == null) : this.remote_ip.equals(that.remote_ip))
         && ((this.sendbox == null) ? (that.sendbox == null) : this.sendbox.equals(that.sendbox))
         && ((this.project == null) ? (that.project == null) : this.project.equals(that.project))
         && ((this.maintenance == null) ? (that.maintenance == null) : this.maintenance.equals(that.maintenance))
         && ((this.update == null) ? (that.update == null) : this.update.equals(that.update))
         && ((this.itemlist == null) ? (that.itemlist == null) : this.itemlist.equals(that.itemlist))
         && ((this.config == null) ? (that.config == null) : this.config.equals(that.config));
      }
      return false;
    }

    /**
     * Eleven multiply-and-XOR rounds. Each child's hash is memoized, so once all are computed,
     * repeated calls cost only a flag check.
     */
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (platform == null) ? 0 : platform.hashCode();
        h *= 1000003;
        h ^= (country == null) ? 0 : country.hashCode();
        h *= 1000003;
        h ^= (language == null) ? 0 : language.hashCode();
        h *= 1000003;
        h ^= (remote_ip == null) ? 0 : remote_ip.hashCode();
        h *= 1000003;
        h ^= (sendbox == null) ? 0 : sendbox.hashCode();
        h *= 1000003;
        h ^= (project == null) ? 0 : project.hashCode();
        h *= 1000003;
        h ^= (maintenance == null) ? 0 : maintenance.hashCode();
        h *= 1000003;
        h ^= (update == null) ? 0 : update.hashCode();
        h *= 1000003;
        h ^= (itemlist == null) ? 0 : itemlist.hashCode();
        h *= 1000003;
        h ^= (config == null) ? 0 : config.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Five child mappers, one per nested object and one for the config elements, created once with
     * this Mapper.
     */
    public static final class Mapper implements ResponseFieldMapper<InitializeV2> {
      final Project.Mapper projectFieldMapper = new Project.Mapper();

      final Maintenance.Mapper maintenanceFieldMapper = new Maintenance.Mapper();

      final Update.Mapper updateFieldMapper = new Update.Mapper();

      final Itemlist.Mapper itemlistFieldMapper = new Itemlist.Mapper();

      final Config.Mapper configFieldMapper = new Config.Mapper();

      /**
       * Reads the fields in index order. The four objects and the config list each go through a
       * callback that hands a nested reader to the matching child mapper.
       */
      @Override
      public InitializeV2 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String platform = reader.readString($responseFields[1]);
        final String country = reader.readString($responseFields[2]);
        final String language = reader.readString($responseFields[3]);
        final String remote_ip = reader.readString($responseFields[4]);
        final Boolean sendbox = reader.readBoolean($responseFields[5]);
        final Project project = reader.readObject($responseFields[6], new ResponseReader.ObjectReader<Project>() {
          @Override
          public Project read(ResponseReader reader) {
            return projectFieldMapper.map(reader);
          }
        });
        final Maintenance maintenance = reader.readObject($responseFields[7], new ResponseReader.ObjectReader<Maintenance>() {
          @Override
          public Maintenance read(ResponseReader reader) {
            return maintenanceFieldMapper.map(reader);
          }
        });
        final Update update = reader.readObject($responseFields[8], new ResponseReader.ObjectReader<Update>() {
          @Override
          public Update read(ResponseReader reader) {
            return updateFieldMapper.map(reader);
          }
        });
        final Itemlist itemlist = reader.readObject($responseFields[9], new ResponseReader.ObjectReader<Itemlist>() {
          @Override
          public Itemlist read(ResponseReader reader) {
            return itemlistFieldMapper.map(reader);
          }
        });
        // Each config item is read as an object through configFieldMapper; a null array gives a
        // null list, while one item missing key or value throws.
        final List<Config> config = reader.readList($responseFields[10], new ResponseReader.ListReader<Config>() {
          @Override
          public Config read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Config>() {
              @Override
              public Config read(ResponseReader reader) {
                return configFieldMapper.map(reader);
              }
            });
          }
        });
        // Argument order follows the index order in $responseFields; swapping two arguments of the
        // same type, such as country and language, would compile but misplace the values.
        return new InitializeV2(__typename, platform, country, language, remote_ip, sendbox, project, maintenance, update, itemlist, config);
      }
    }
  }
}
