/*
 * Defines a GraphQL query for an Apollo client that sends one required projectId and reads back an
 * initializeUrls object with __typename and three nullable strings. A caller builds it through the
 * constructor or Builder, which wraps the id in Variables. The Variables expose the id both as a
 * read-only map and through a marshaller that writes it as a String input. composeRequestBody
 * passes this query to OperationRequestBodyComposer, and parse hands the response to
 * SimpleOperationResponseParser, which maps it through Data.Mapper and then InitializeUrls.Mapper.
 * Data and InitializeUrls are immutable and cache their toString and hashCode results in transient
 * volatile fields.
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
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class InitializeUrlsQuery implements Query<InitializeUrlsQuery.Data, InitializeUrlsQuery.Data, InitializeUrlsQuery.Variables> {
  /**
   * Returned by operationId(), which is how the request body composer and other callers get this
   * constant from the query object.
   */
  public static final String OPERATION_ID = "8ca849effc722de9b09a549d57314a3b7d4762b83f551a7d77342b667f85fcef";

  /**
   * Minified once when the class loads; it declares $projectId as a non-null String, and the
   * selected response names must match the ResponseField arrays in Data and InitializeUrls.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query InitializeUrls($projectId: String!) {\n"
        + "  initializeUrls(projectId: $projectId) {\n"
        + "    __typename\n"
        + "    cs_term\n"
        + "    cs_privacy\n"
        + "    cs_refund\n"
        + "  }\n"
        + "}"
  );

  /**
   * Returned by name(); the string matches the operation name declared in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "InitializeUrls";
    }
  };

  private final InitializeUrlsQuery.Variables variables;

  public InitializeUrlsQuery(String projectId) {
    // A null projectId throws here before Variables is built, so every instance carries a non-null
    // id.
    Utils.checkNotNull(projectId, "projectId == null");
    variables = new InitializeUrlsQuery.Variables(projectId);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public InitializeUrlsQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<InitializeUrlsQuery.Data> responseFieldMapper() {
    return new InitializeUrlsQuery.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<InitializeUrlsQuery.Data> parse(final BufferedSource source,
      final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The parser builds the Data result through this query's responseFieldMapper(); the adapters
    // only affect custom scalars, and this document reads only Strings.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<InitializeUrlsQuery.Data> parse(final ByteString byteString,
      final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so the BufferedSource overload does all the parsing.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<InitializeUrlsQuery.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<InitializeUrlsQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // Default body has automatic persisted queries off and the full query document included.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final boolean autoPersistQueries, final boolean withQueryDocument,
    final ScalarTypeAdapters scalarTypeAdapters) {
    // Lets the caller pick the flags, for example sending only the operation id when
    // withQueryDocument is false.
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public InitializeUrlsQuery.Data wrapData(InitializeUrlsQuery.Data data) {
    // Data is both the raw and the wrapped data type here, so the value passes through unchanged.
    return data;
  }

  /**
   * projectId stays unchecked until build(), so passing null to projectId() fails only when
   * build() is called.
   */
  public static final class Builder {
    private String projectId;

    Builder() {
    }

    public Builder projectId(String projectId) {
      this.projectId = projectId;
      return this;
    }

    public InitializeUrlsQuery build() {
      Utils.checkNotNull(projectId, "projectId == null");
      return new InitializeUrlsQuery(projectId);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps variables in insertion order; transient leaves it out of Java
     * serialization, and callers see it only through the unmodifiable view from valueMap().
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final String projectId;

    Variables(String projectId) {
      this.projectId = projectId;
      // The key must match the $projectId variable name in QUERY_DOCUMENT and in the Data field
      // arguments.
      this.valueMap.put("projectId", projectId);
    }

    public String projectId() {
      return projectId;
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
        	// Writes the same value the map holds; if a variable is added, both valueMap and this
        	// marshaller need the new entry.
        	writer.writeString("projectId", Variables.this.projectId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One nullable object field whose projectId argument refers to the query variable named
     * projectId; the empty condition list means the field is read unconditionally.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("initializeUrls", "initializeUrls", new UnmodifiableMapBuilder<String, Object>(1)
        .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "projectId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final InitializeUrls initializeUrls;

    /**
     * Lazily filled caches; volatile makes a written value visible to other threads, and a race
     * only recomputes the same result.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(InitializeUrls initializeUrls) {
      this.initializeUrls = initializeUrls;
    }

    /**
     * Initialize Url Infomation
     */
    public InitializeUrls initializeUrls() {
      return this.initializeUrls;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null initializeUrls is written as a null object instead of calling its marshaller.
          writer.writeObject($responseFields[0], Data.this.initializeUrls != null ? Data.this.initializeUrls.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        StringBuilder builder = new StringBuilder("Data{");
        builder.append("initializeUrls=").append(initializeUrls);
        builder.append("}");
        $toString = builder.toString();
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
        // Two Data objects are equal when both hold null or their InitializeUrls values are equal.
        return (this.initializeUrls == null) ? (that.initializeUrls == null) : this.initializeUrls.equals(that.initializeUrls);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The separate flag lets a computed hash of zero still count as cached.
      if (!$hashCodeMemoized) {
        int h = 1;
        // With a null initializeUrls, h becomes 1 * 1000003 XOR 0, so the hash is 1000003.
        h *= 1000003;
        h ^= (initializeUrls == null) ? 0 : initializeUrls.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final InitializeUrls.Mapper initializeUrlsFieldMapper = new InitializeUrls.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The reader passes the nested object to this callback, which reuses the single
        // InitializeUrls.Mapper held by this Mapper.
        final InitializeUrls initializeUrls = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<InitializeUrls>() {
          @Override
          public InitializeUrls read(ResponseReader reader) {
            return initializeUrlsFieldMapper.map(reader);
          }
        });
        return new Data(initializeUrls);
      }
    }
  }

  /**
   * Initialize Url Infomation
   */
  public static class InitializeUrls {
    /**
     * Array positions matter: the marshaller and Mapper address fields by index 0 to 3, and only
     * __typename is declared non-nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("cs_term", "cs_term", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("cs_privacy", "cs_privacy", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("cs_refund", "cs_refund", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    /**
     * Customer Service Term Url
     */
    final String cs_term;

    /**
     * Customer Service Privacy Url
     */
    final String cs_privacy;

    /**
     * Customer Service Refund Url
     */
    final String cs_refund;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public InitializeUrls(String __typename, String cs_term, String cs_privacy,
        String cs_refund) {
      // __typename must be non-null, while the three URL strings may each be null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.cs_term = cs_term;
      this.cs_privacy = cs_privacy;
      this.cs_refund = cs_refund;
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * Customer Service Term Url
     */
    public String cs_term() {
      return this.cs_term;
    }

    /**
     * Customer Service Privacy Url
     */
    public String cs_privacy() {
      return this.cs_privacy;
    }

    /**
     * Customer Service Refund Url
     */
    public String cs_refund() {
      return this.cs_refund;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes fields in the same index order the Mapper reads them.
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], cs_term);
          writer.writeString($responseFields[2], cs_privacy);
          writer.writeString($responseFields[3], cs_refund);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and cached; the fields are final, so the cached text never goes stale.
      if ($toString == null) {
        StringBuilder builder = new StringBuilder("InitializeUrls{");
        builder.append("__typename=").append(__typename).append(", ");
        builder.append("cs_term=").append(cs_term).append(", ");
        builder.append("cs_privacy=").append(cs_privacy).append(", ");
        builder.append("cs_refund=").append(cs_refund);
        builder.append("}");
        $toString = builder.toString();
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof InitializeUrls) {
        InitializeUrls that = (InitializeUrls) o;
        // __typename is compared with equals directly because the constructor guarantees it is
        // non-null, and each nullable field matches when both sides are null.
        return this.__typename.equals(that.__typename) && (this.cs_term == null ? that.cs_term == null : this.cs_term.equals(that.cs_term)) && (this.cs_privacy == null ? that.cs_privacy == null : this.cs_privacy.equals(that.cs_privacy)) && (this.cs_refund == null ? that.cs_refund == null : this.cs_refund.equals(that.cs_refund));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Each field multiplies the running value by 1000003 and then XORs in its own hash, with
        // int overflow wrapping; a null field contributes 0 but still triggers the multiplication,
        // so field position affects the result.
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (cs_term == null) ? 0 : cs_term.hashCode();
        h *= 1000003;
        h ^= (cs_privacy == null) ? 0 : cs_privacy.hashCode();
        h *= 1000003;
        h ^= (cs_refund == null) ? 0 : cs_refund.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<InitializeUrls> {
      @Override
      public InitializeUrls map(ResponseReader reader) {
        // Reading by the shared ResponseField entries ties this Mapper to $responseFields; a
        // missing __typename makes the constructor's null check throw.
        final String __typename = reader.readString($responseFields[0]);
        final String cs_term = reader.readString($responseFields[1]);
        final String cs_privacy = reader.readString($responseFields[2]);
        final String cs_refund = reader.readString($responseFields[3]);
        // Arguments are passed in declaration order, matching the constructor's parameter list.
        return new InitializeUrls(__typename, cs_term, cs_privacy, cs_refund);
      }
    }
  }
}
