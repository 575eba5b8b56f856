/*
 * Builds the setGDPR GraphQL mutation request from three required variables and turns the JSON
 * reply into typed objects. The constructor rejects nulls and fixes an immutable Variables object,
 * which supplies both the valueMap and the marshaller that writes the request variables.
 * composeRequestBody hands this operation to OperationRequestBodyComposer, which combines the id,
 * the document and the variables. Every parse overload ends in the BufferedSource one, where
 * SimpleOperationResponseParser drives Data.Mapper and then SetGDPR.Mapper over the reply.
 */
package io.lorrerel.common;

import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import io.lorrerel.common.type.GDPRInput;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

import org.jetbrains.annotations.NotNull;

/**
 * Apollo operation for the setGDPR mutation: saves the member's consent (GDPRInput) and answers the status kept.
 */
public final class SetGDPRMutation implements Mutation<SetGDPRMutation.Data, SetGDPRMutation.Data, SetGDPRMutation.Variables> {
  /**
   * Returned by operationId() and read by the request body composer; it is kept as a fixed value
   * and is not computed from QUERY_DOCUMENT.
   */
  public static final String OPERATION_ID = "fbcd3e82a41402733c9e9d48e62a7854ee3d55a9d9ec81f96743ff3b13e35f5a";

  /**
   * Minified once when the class loads. The variable names used here, $projectId, $memberId and
   * $gdpr, must match the keys in Variables.valueMap and its marshaller. The field argument is
   * named input while the variable is gdpr, and $responseFields maps input to gdpr to match.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation setGDPR($projectId: String!, $memberId: String!, $gdpr: GDPRInput!) {\n"
        + "  setGDPR(projectId: $projectId, memberId: $memberId, input: $gdpr) {\n"
        + "    __typename\n"
        + "    status\n"
        + "  }\n"
        + "}"
  );

  /**
   * The name must stay equal to the mutation name inside QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "setGDPR";
    }
  };

  private final SetGDPRMutation.Variables variables;

  /**
   * Each argument is checked before Variables is built, because the Variables constructor does no
   * checks of its own.
   */
  public SetGDPRMutation(@NotNull String projectId, @NotNull String memberId, @NotNull GDPRInput gdpr) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(memberId, "memberId == null");
    Utils.checkNotNull(gdpr, "gdpr == null");
    variables = new SetGDPRMutation.Variables(projectId, memberId, gdpr);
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
  public SetGDPRMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  @Override
  public Data wrapData(Data data) {
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The ByteString and default-adapter overloads all come here; the parser uses
   * responseFieldMapper(), so the reply is read through Data.Mapper.
   */
  @Override
  public Response<Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an Okio Buffer, which is a BufferedSource, so bytes and streams share
    // one parse path.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // The flags are autoPersistQueries = false and withQueryDocument = true, so this body carries
    // the full document text.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Lets a caller choose persisted-query mode, for example sending only the id by passing
   * withQueryDocument = false.
   */
  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
      ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps the variables in insertion order, projectId, memberId, gdpr. Callers
     * get only an unmodifiable view, and transient keeps the map out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @NotNull String projectId;

    private final @NotNull String memberId;

    private final @NotNull GDPRInput gdpr;

    Variables(@NotNull String projectId, @NotNull String memberId, @NotNull GDPRInput gdpr) {
      this.projectId = projectId;
      this.memberId = memberId;
      this.gdpr = gdpr;
      this.valueMap.put("projectId", projectId);
      this.valueMap.put("memberId", memberId);
      this.valueMap.put("gdpr", gdpr);
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // The two ids are written as strings, and gdpr is written as a nested object by its own
      // marshaller; the keys must match the $ names in QUERY_DOCUMENT.
      return writer -> {
        writer.writeString("projectId", projectId);
        writer.writeString("memberId", memberId);
        writer.writeObject("gdpr", gdpr.marshaller());
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single top-level field. Its argument map binds each argument to a variable by
     * name, and true marks the field as nullable, so a null reply is allowed. The response is read
     * and written only through index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("setGDPR", "setGDPR", new UnmodifiableMapBuilder<String, Object>(3)
        .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "projectId")
        .build())
        .put("memberId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "memberId")
        .build())
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "gdpr")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the reply's setGDPR is null; marshaller() at the next method then writes null
     * instead of calling setGDPR.marshaller().
     */
    final SetGDPR setGDPR;

    public Data(SetGDPR setGDPR) {
      this.setGDPR = setGDPR;
    }

    public SetGDPR setGDPR() {
      return this.setGDPR;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> writer.writeObject($responseFields[0], setGDPR != null ? setGDPR.marshaller() : null);
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single SetGDPR.Mapper is created per Data.Mapper and reused for every map call.
       */
      final SetGDPR.Mapper setGDPRFieldMapper = new SetGDPR.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject opens the nested JSON object and passes its sub-reader to setGDPRFieldMapper;
        // it yields null when the field is null.
        return new Data(reader.readObject($responseFields[0], setGDPRFieldMapper::map));
      }
    }
  }

  public static class SetGDPR {
    /**
     * Index order is part of the contract: marshaller() and Mapper read __typename at index 0 and
     * status at index 1. __typename is non-null and status is nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("status", "status", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    /**
     * An Integer, not an int, so a missing or null status stays null instead of becoming 0.
     */
    final Integer status;

    public SetGDPR(@NotNull String __typename, Integer status) {
      // A reply without __typename fails here with a NullPointerException carrying the given
      // message.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.status = status;
    }

    public Integer status() {
      return this.status;
    }

    public ResponseFieldMarshaller marshaller() {
      return writer -> {
        writer.writeString($responseFields[0], __typename);
        writer.writeInt($responseFields[1], status);
      };
    }

    public static final class Mapper implements ResponseFieldMapper<SetGDPR> {
      @Override
      public SetGDPR map(ResponseReader reader) {
        // Reads __typename first and status second, in the same order as $responseFields.
        return new SetGDPR(reader.readString($responseFields[0]), reader.readInt($responseFields[1]));
      }
    }
  }
}
