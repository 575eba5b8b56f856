/*
 * Defines a GraphQL sign-in mutation for the Apollo runtime: the query text, the variables sent
 * with it, and the classes that turn the JSON reply back into objects. A caller builds an instance
 * through Builder or the constructor, which checks the six arguments and packs them into
 * Variables. The Apollo client then calls composeRequestBody to send QUERY_DOCUMENT with those
 * variables, and parse or responseFieldMapper to read the reply through Data.Mapper and
 * SignInV3.Mapper. The $responseFields arrays are shared by reading and writing: mappers read
 * fields and marshallers write them by the same index. Variables, Data and SignInV3 keep final
 * fields, and the last two cache their toString and hashCode.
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

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class SignInV3Mutation implements Mutation<SignInV3Mutation.Data, SignInV3Mutation.Data, SignInV3Mutation.Variables> {
  /**
   * Constant identifier returned by operationId(); it is not recomputed here from QUERY_DOCUMENT,
   * so an edit to the query text leaves this value unchanged.
   */
  public static final String OPERATION_ID = "688b0c83116f0e2150d191329f4c6a9c58f50563d4120bc8c2cd3b13142acbfd";

  /**
   * Minified once at class load. The input field names must match the keys used by Variables and
   * the argument map in Data.$responseFields, and the selected fields must match
   * SignInV3.$responseFields, because the reply is read by those names. $providerToken is the only
   * variable declared without '!', so it alone may be null or left out.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation signInV3($projectId: String!, $storeId: String!, $provider:String!, $providerId: String!, $providerEmail: String!, $providerToken: String) {\n"
        + "  signInV3(input: {projectId: $projectId, storeId: $storeId, provider: $provider, providerId: $providerId, providerEmail: $providerEmail, providerToken: $providerToken}) {\n"
        + "    __typename\n"
        + "    id\n"
        + "    projectId\n"
        + "    email\n"
        + "    token\n"
        + "    verify\n"
        + "    agree\n"
        + "    provider\n"
        + "    providerId\n"
        + "    nickname\n"
        + "  }\n"
        + "}"
  );

  /**
   * Matches the name after the mutation keyword in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override public String name() {
      return "signInV3";
    }
  };

  private final SignInV3Mutation.Variables variables;

  /**
   * All six arguments must be non-null, the Input wrapper included; to send no token pass
   * Input.absent(), not null. The Builder supplies absent by default.
   */
  public SignInV3Mutation(String projectId, String storeId, String provider,
      String providerId, String providerEmail,
      Input<String> providerToken) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(storeId, "storeId == null");
    Utils.checkNotNull(provider, "provider == null");
    Utils.checkNotNull(providerId, "providerId == null");
    Utils.checkNotNull(providerEmail, "providerEmail == null");
    Utils.checkNotNull(providerToken, "providerToken == null");
    // Built once and returned by every later variables() call, so one instance always sends the
    // same arguments.
    variables = new SignInV3Mutation.Variables(projectId, storeId, provider, providerId, providerEmail, providerToken);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public SignInV3Mutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<SignInV3Mutation.Data> responseFieldMapper() {
    // Each call returns a new mapper, so the nested SignInV3.Mapper held by Data.Mapper is reused
    // only within that one instance.
    return new SignInV3Mutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override public Response<SignInV3Mutation.Data> parse(BufferedSource source,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Every parse overload ends here: the ByteString ones wrap the bytes in an okio Buffer, and
    // the one-argument ones use ScalarTypeAdapters.DEFAULT before delegating to
    // SimpleOperationResponseParser with this operation.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override public Response<SignInV3Mutation.Data> parse(ByteString byteString,
      ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override public Response<SignInV3Mutation.Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override public Response<SignInV3Mutation.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * false and true mean no automatic persisted-query handling and the full query document included
   * in the body; the no-argument overload below does the same with the default adapters.
   */
  @Override public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true,
      scalarTypeAdapters
    );
  }

  @Override public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(
      this,
      false,
      true,
      ScalarTypeAdapters.DEFAULT
    );
  }

  /**
   * Passes both flags through unchanged, for callers that need a body other than the default one.
   */
  @Override public ByteString composeRequestBody(boolean autoPersistQueries,
      boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters
    );
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  /**
   * Identity, because Data serves as both the raw and the wrapped result type in the Mutation type
   * parameters.
   */
  @Override
  public SignInV3Mutation.Data wrapData(SignInV3Mutation.Data data) {
    return data;
  }

  /**
   * Holds the arguments in two forms that must agree: the fields behind the accessors, and
   * valueMap. Because valueMap is a LinkedHashMap, it keeps insertion order, so valueMap() lists
   * the variables in the same order that the marshaller writes them.
   */
  public static final class Variables extends Operation.Variables {
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final String projectId;

    private final String storeId;

    private final String provider;

    private final String providerId;

    private final String providerEmail;

    private final Input<String> providerToken;

    Variables(String projectId, String storeId, String provider,
        String providerId, String providerEmail,
        Input<String> providerToken) {
      this.projectId = projectId;
      this.storeId = storeId;
      this.provider = provider;
      this.providerId = providerId;
      this.providerEmail = providerEmail;
      this.providerToken = providerToken;
      this.valueMap.put("projectId", projectId);
      this.valueMap.put("storeId", storeId);
      this.valueMap.put("provider", provider);
      this.valueMap.put("providerId", providerId);
      this.valueMap.put("providerEmail", providerEmail);
      // Three token cases: absent leaves the key out, Input.fromNullable(null) stores the key with
      // a null value, and a non-null string stores that string. The marshaller below applies the
      // same test.
      if (providerToken.defined) {
        this.valueMap.put("providerToken", providerToken.value);
      }
    }

    public String projectId() {
      return projectId;
    }

    public String storeId() {
      return storeId;
    }

    public String provider() {
      return provider;
    }

    public String providerId() {
      return providerId;
    }

    public String providerEmail() {
      return providerEmail;
    }

    public Input<String> providerToken() {
      return providerToken;
    }

    /**
     * Callers get a read-only view, so they cannot add or drop a variable after construction.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the same keys in the same order, with the same providerToken test as the constructor,
     * so the request body and valueMap() contain the same variables.
     */
    @Override public com.apollographql.apollo.api.internal.InputFieldMarshaller marshaller() {
      return new com.apollographql.apollo.api.internal.InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {

          writer.writeString("projectId", projectId);
          writer.writeString("storeId", storeId);
          writer.writeString("provider", provider);
          writer.writeString("providerId", providerId);
          writer.writeString("providerEmail", providerEmail);
          if (providerToken.defined) {
            writer.writeString("providerToken", providerToken.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One entry for the root signInV3 field. Its 'input' argument is a six-entry map in which each
     * entry is a Variable reference by name, so argument values come from Variables. The true flag
     * marks the field as optional, so it may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("signInV3", "signInV3", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(6)
          .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "projectId")
          .build())
          .put("storeId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "storeId")
          .build())
          .put("provider", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "provider")
          .build())
          .put("providerId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "providerId")
          .build())
          .put("providerEmail", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "providerEmail")
          .build())
          .put("providerToken", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "providerToken")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the reply carries null for signInV3, as the optional flag above allows.
     */
    final SignInV3Mutation.SignInV3 signInV3;

    /**
     * Lazily filled caches. Every value they depend on is final, so threads that race here compute
     * equal results, and no lock is used.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    /**
     * Accepts null to match the optional field; no check is made.
     */
    public Data(SignInV3Mutation.SignInV3 signInV3) {
      this.signInV3 = signInV3;
    }

    public SignInV3Mutation.SignInV3 signInV3() {
      return this.signInV3;
    }

    @Override
    public com.apollographql.apollo.api.internal.ResponseFieldMarshaller marshaller() {
      return new com.apollographql.apollo.api.internal.ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter responseWriter) {
          // A null object is written as null, without asking a nested marshaller.
          responseWriter.writeObject($responseFields[0], signInV3 != null ? signInV3.marshaller()
              : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "signInV3=" + signInV3
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof SignInV3Mutation.Data) {
        SignInV3Mutation.Data that = (SignInV3Mutation.Data) o;
        return ((this.signInV3 == null) ? (that.signInV3 == null) : this.signInV3.equals(that.signInV3));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: with signInV3 null, h = 1 * 1000003 = 1000003, and XOR with 0 leaves
      // 1000003. $hashCode is written before the volatile flag, so a thread that sees the flag set
      // also sees the stored value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (signInV3 == null) ? 0 : signInV3.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds no state besides the nested mapper, which has no fields, so one instance can map many
     * replies.
     */
    public static final class Mapper implements ResponseFieldMapper<SignInV3Mutation.Data> {
      final SignInV3Mutation.SignInV3.Mapper signInV3FieldMapper = new SignInV3Mutation.SignInV3.Mapper();

      @Override
      public SignInV3Mutation.Data map(ResponseReader reader) {
        // The ObjectReader hands the nested reader to the SignInV3 mapper, so the nested fields
        // are read against SignInV3.$responseFields rather than this class's array.
        final SignInV3Mutation.SignInV3 signInV3 = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<SignInV3Mutation.SignInV3>() {
          @Override
          public SignInV3Mutation.SignInV3 read(ResponseReader reader) {
            return signInV3FieldMapper.map(reader);
          }
        });
        return new SignInV3Mutation.Data(signInV3);
      }
    }
  }

  public static class SignInV3 {
    /**
     * Index order is a contract: the marshaller and the Mapper below address fields by position,
     * so inserting or reordering an entry means changing both. Only __typename has optional set to
     * false; the other nine may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("projectId", "projectId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("email", "email", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("token", "token", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("verify", "verify", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("agree", "agree", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("provider", "provider", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("providerId", "providerId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nickname", "nickname", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String projectId;

    final String email;

    final String token;

    final String verify;

    final String agree;

    final String provider;

    final String providerId;

    final String nickname;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public SignInV3(String __typename, String id, String projectId, String email,
        String token, String verify, String agree, String provider, String providerId,
        String nickname) {
      // The only checked field. equals and hashCode call methods on __typename with no null test
      // and rely on this check.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = id;
      this.projectId = projectId;
      this.email = email;
      this.token = token;
      this.verify = verify;
      this.agree = agree;
      this.provider = provider;
      this.providerId = providerId;
      this.nickname = nickname;
    }

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    public String projectId() {
      return this.projectId;
    }

    public String email() {
      return this.email;
    }

    public String token() {
      return this.token;
    }

    public String verify() {
      return this.verify;
    }

    public String agree() {
      return this.agree;
    }

    public String provider() {
      return this.provider;
    }

    public String providerId() {
      return this.providerId;
    }

    public String nickname() {
      return this.nickname;
    }

    public com.apollographql.apollo.api.internal.ResponseFieldMarshaller marshaller() {
      return new com.apollographql.apollo.api.internal.ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], projectId);
          writer.writeString($responseFields[3], email);
          writer.writeString($responseFields[4], token);
          writer.writeString($responseFields[5], verify);
          writer.writeString($responseFields[6], agree);
          writer.writeString($responseFields[7], provider);
          writer.writeString($responseFields[8], providerId);
          writer.writeString($responseFields[9], nickname);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "SignInV3{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "projectId=" + projectId + ", "
          + "email=" + email + ", "
          + "token=" + token + ", "
          + "verify=" + verify + ", "
          + "agree=" + agree + ", "
          + "provider=" + provider + ", "
          + "providerId=" + providerId + ", "
          + "nickname=" + nickname
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof SignInV3Mutation.SignInV3) {
        SignInV3Mutation.SignInV3 that = (SignInV3Mutation.SignInV3) o;
        // Compares all ten fields; a nullable pair matches when both sides are null or both are
        // equal strings.
        return this.__typename.equals(that.__typename)
         && ((this.id == null) ? (that.id == null) : this.id.equals(that.id))
         && ((this.projectId == null) ? (that.projectId == null) : this.projectId.equals(that.projectId))
         && ((this.email == null) ? (that.email == null) : this.email.equals(that.email))
         && ((this.token == null) ? (that.token == null) : this.token.equals(that.token))
         && ((this.verify == null) ? (that.verify == null) : this.verify.equals(that.verify))
         && ((this.agree == null) ? (that.agree == null) : this.agree.equals(that.agree))
         && ((this.provider == null) ? (that.provider == null) : this.provider.equals(that.provider))
         && ((this.providerId == null) ? (that.providerId == null) : this.providerId.equals(that.providerId))
         && ((this.nickname == null) ? (that.nickname == null) : this.nickname.equals(that.nickname));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme as Data.hashCode, repeated for each field: multiply by 1000003, then XOR the
      // field's hash, or 0 for null. The first step gives h = 1000003 ^ __typename.hashCode(). Int
      // overflow wraps silently, which only scatters the bits.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (projectId == null) ? 0 : projectId.hashCode();
        h *= 1000003;
        h ^= (email == null) ? 0 : email.hashCode();
        h *= 1000003;
        h ^= (token == null) ? 0 : token.hashCode();
        h *= 1000003;
        h ^= (verify == null) ? 0 : verify.hashCode();
        h *= 1000003;
        h ^= (agree == null) ? 0 : agree.hashCode();
        h *= 1000003;
        h ^= (provider == null) ? 0 : provider.hashCode();
        h *= 1000003;
        h ^= (providerId == null) ? 0 : providerId.hashCode();
        h *= 1000003;
        h ^= (nickname == null) ? 0 : nickname.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<SignInV3Mutation.SignInV3> {
      @Override
      public SignInV3Mutation.SignInV3 map(ResponseReader reader) {
        // Reads in the same index order as $responseFields; if readString yields null for
        // __typename, the constructor's check throws.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String projectId = reader.readString($responseFields[2]);
        final String email = reader.readString($responseFields[3]);
        final String token = reader.readString($responseFields[4]);
        final String verify = reader.readString($responseFields[5]);
        final String agree = reader.readString($responseFields[6]);
        final String provider = reader.readString($responseFields[7]);
        final String providerId = reader.readString($responseFields[8]);
        final String nickname = reader.readString($responseFields[9]);
        return new SignInV3Mutation.SignInV3(__typename, id, projectId, email, token, verify, agree, provider, providerId, nickname);
      }
    }
  }

  /**
   * Mutable: setters store values and return this for chaining, and nothing is checked until
   * build().
   */
  public static final class Builder {
    private String projectId;

    private String storeId;

    private String provider;

    private String providerId;

    private String providerEmail;

    /**
     * Defaults to absent, so a build with no token call leaves the providerToken variable out of
     * the request entirely.
     */
    private Input<String> providerToken = Input.absent();

    Builder() {
    }


    /**
     * Setters accept null without complaint; build() rejects a null for any of the five required
     * strings.
     */
    public Builder projectId(String projectId) {
      this.projectId = projectId;
      return this;
    }


    public Builder storeId(String storeId) {
      this.storeId = storeId;
      return this;
    }


    public Builder provider(String provider) {
      this.provider = provider;
      return this;
    }


    public Builder providerId(String providerId) {
      this.providerId = providerId;
      return this;
    }


    public Builder providerEmail(String providerEmail) {
      this.providerEmail = providerEmail;
      return this;
    }


    /**
     * A null argument is sent as an explicit null (Input.fromNullable); use providerTokenInput
     * with Input.absent() to leave the variable out.
     */
    public Builder providerToken(String providerToken) {
      this.providerToken = Input.fromNullable(providerToken);
      return this;
    }


    /**
     * The Input wrapper itself may not be null; it is the only way from the builder to leave the
     * token out again (Input.absent()) once providerToken was called.
     */
    public Builder providerTokenInput(Input<String> providerToken) {
      this.providerToken = Utils.checkNotNull(providerToken, "providerToken == null");
      return this;
    }

    /**
     * Each check throws with the missing value's name. providerToken needs no check here because
     * it starts absent and providerTokenInput rejects null. The constructor repeats all the
     * checks, so direct construction keeps the same rules.
     */
    public SignInV3Mutation build() {
      Utils.checkNotNull(projectId, "projectId == null");
      Utils.checkNotNull(storeId, "storeId == null");
      Utils.checkNotNull(provider, "provider == null");
      Utils.checkNotNull(providerId, "providerId == null");
      Utils.checkNotNull(providerEmail, "providerEmail == null");
      return new SignInV3Mutation(projectId, storeId, provider, providerId, providerEmail, providerToken);
    }
  }
}
