package io.lorrerel.common;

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

/**
 * Apollo operation that redeems a coupon code for the logged-in member; the reply carries back the user data given.
 */
public final class CouponMutation implements Mutation<CouponMutation.Data, CouponMutation.Data, CouponMutation.Variables> {
  public static final String OPERATION_ID = "96a34730890c2695fac21edd3dc80f6064e72a7e4a9c5cd74f984d0d408b74fb";

  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation coupon($projectId: String!, $memberId: String!, $coupon: String!, $userData: String!) {\n"
        + "  coupon(projectId: $projectId, memberId: $memberId, coupon: $coupon, userData: $userData) {\n"
        + "    __typename\n"
        + "    userData\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "coupon";
    }
  };

  private final CouponMutation.Variables variables;

  public CouponMutation(String projectId, String memberId, String coupon, String userData) {
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(memberId, "memberId == null");
    Utils.checkNotNull(coupon, "coupon == null");
    Utils.checkNotNull(userData, "userData == null");
    variables = new CouponMutation.Variables(projectId, memberId, coupon, userData);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public CouponMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CouponMutation.Data> responseFieldMapper() {
    return new CouponMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<CouponMutation.Data> parse(final BufferedSource source,
      final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<CouponMutation.Data> parse(final ByteString byteString,
      final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<CouponMutation.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<CouponMutation.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final boolean autoPersistQueries, final boolean withQueryDocument,
    final ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public CouponMutation.Data wrapData(CouponMutation.Data data) {
    return data;
  }

  public static final class Builder {
    private String projectId;
    private String memberId;
    private String coupon;
    private String userData;

    Builder() {
    }

    public Builder projectId(String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder memberId(String memberId) {
      this.memberId = memberId;
      return this;
    }

    public Builder coupon(String coupon) {
      this.coupon = coupon;
      return this;
    }

    public Builder userData(String userData) {
      this.userData = userData;
      return this;
    }

    public CouponMutation build() {
      Utils.checkNotNull(projectId, "projectId == null");
      Utils.checkNotNull(memberId, "memberId == null");
      Utils.checkNotNull(coupon, "coupon == null");
      Utils.checkNotNull(userData, "userData == null");
      return new CouponMutation(projectId, memberId, coupon, userData);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final String projectId;

    private final String memberId;

    private final String coupon;

    private final String userData;

    Variables(String projectId, String memberId, String coupon, String userData) {
      this.projectId = projectId;
      this.valueMap.put("projectId", projectId);
      this.memberId = memberId;
      this.valueMap.put("memberId", memberId);
      this.coupon = coupon;
      this.valueMap.put("coupon", coupon);
      this.userData = userData;
      this.valueMap.put("userData", userData);
    }

    public String projectId() {
      return projectId;
    }

    public String memberId() {
      return memberId;
    }

    public String coupon() {
      return coupon;
    }

    public String userData() {
      return userData;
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
          writer.writeString("projectId", Variables.this.projectId);
          writer.writeString("memberId", Variables.this.memberId);
          writer.writeString("coupon", Variables.this.coupon);
          writer.writeString("userData", Variables.this.userData);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("coupon", "coupon", new UnmodifiableMapBuilder<String, Object>(4)
        .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "projectId")
        .build())
        .put("memberId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "memberId")
        .build())
        .put("coupon", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "coupon")
        .build())
        .put("userData", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "userData")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final Coupon coupon;

    public Data(Coupon coupon) {
      this.coupon = coupon;
    }

    public Coupon coupon() {
      return this.coupon;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], Data.this.coupon != null ? Data.this.coupon.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      return "Data{coupon=" + coupon + "}";
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Coupon.Mapper couponFieldMapper = new Coupon.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final Coupon coupon = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Coupon>() {
          @Override
          public Coupon read(ResponseReader reader) {
            return couponFieldMapper.map(reader);
          }
        });
        return new Data(coupon);
      }
    }
  }

  /**
   * The redeemed coupon: the user data the game sent with it.
   */
  public static class Coupon {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userData", "userData", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String userData;

    public Coupon(String __typename, String userData) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.userData = userData;
    }

    public String __typename() {
      return this.__typename;
    }

    public String userData() {
      return this.userData;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], userData);
        }
      };
    }

    @Override
    public String toString() {
      return "Coupon{__typename=" + __typename + ", userData=" + userData + "}";
    }

    public static final class Mapper implements ResponseFieldMapper<Coupon> {
      @Override
      public Coupon map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String userData = reader.readString($responseFields[1]);
        return new Coupon(__typename, userData);
      }
    }
  }
}
