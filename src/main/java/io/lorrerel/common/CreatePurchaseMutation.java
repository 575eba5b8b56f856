/*
 * Describes one GraphQL mutation that records a purchase and reads back the new purchase's id.
 * Callers fill the Builder, or call the constructor directly, which packs twelve arguments into an
 * immutable Variables object. The Apollo runtime combines those variables with QUERY_DOCUMENT to
 * compose a request body. The JSON reply is parsed through Data.Mapper, which descends into
 * CreatePurchase.Mapper and then Purchase.Mapper, each reading fields by position from its own
 * $responseFields table. The three optional arguments travel as Input wrappers, so an argument
 * left unset is omitted from the request, while one set to null is sent as an explicit null.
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

public final class CreatePurchaseMutation implements Mutation<CreatePurchaseMutation.Data, CreatePurchaseMutation.Data, CreatePurchaseMutation.Variables> {
  /**
   * Opaque identifier for this operation, returned by operationId(); nothing in this class reads
   * or checks its value.
   */
  public static final String OPERATION_ID = "0a2c66ecc7cce50a9262f63baadfb7786d09264f6ae68535e01e6a929d6de417";

  /**
   * Minified once at class load. It declares nine non-null variables plus three nullable ones
   * (country, iapVersion, userdata), which are exactly the three held as Input. It selects only
   * the typenames and the purchase id, so the three response classes below carry nothing more.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "mutation createPurchase($projectId: String!, $orderId: String!, $receipt: String!, $signature: String!, $itemId: String!, $storeId: String!, $country: String, $paymentId: String!, $currency: String!, $price: Float!, $iapVersion: Int, $userdata: String) {\n"
        + "  createPurchase(input: {projectId: $projectId, orderId: $orderId, receipt: $receipt, signature: $signature, itemId: $itemId, storeId: $storeId, country: $country, paymentId: $paymentId, currency: $currency, price: $price, iapVersion: $iapVersion, userdata: $userdata}) {\n"
        + "    __typename\n"
        + "    purchase {\n"
        + "      __typename\n"
        + "      id\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * The returned name matches the mutation name written in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override public String name() {
      return "createPurchase";
    }
  };

  /**
   * Fixed at construction; every request body and marshaller call for this instance reads from
   * this one snapshot.
   */
  private final CreatePurchaseMutation.Variables variables;

  /**
   * Every reference argument is rejected if null, including the Input wrappers, though a wrapper
   * may itself be absent or hold null. price is a primitive, so it can never be missing here.
   */
  public CreatePurchaseMutation(@NotNull String projectId, @NotNull String orderId,
      @NotNull String receipt, @NotNull String signature, @NotNull String itemId,
      @NotNull String storeId, @NotNull Input<String> country, @NotNull String paymentId,
      @NotNull String currency, double price, @NotNull Input<Integer> iapVersion,
      @NotNull Input<String> userdata) {
    // The checks run in parameter order, so when several arguments are null the exception message
    // names the first one.
    Utils.checkNotNull(projectId, "projectId == null");
    Utils.checkNotNull(orderId, "orderId == null");
    Utils.checkNotNull(receipt, "receipt == null");
    Utils.checkNotNull(signature, "signature == null");
    Utils.checkNotNull(itemId, "itemId == null");
    Utils.checkNotNull(storeId, "storeId == null");
    Utils.checkNotNull(country, "country == null");
    Utils.checkNotNull(paymentId, "paymentId == null");
    Utils.checkNotNull(currency, "currency == null");
    Utils.checkNotNull(iapVersion, "iapVersion == null");
    Utils.checkNotNull(userdata, "userdata == null");
    variables = new CreatePurchaseMutation.Variables(projectId, orderId, receipt, signature, itemId, storeId, country, paymentId, currency, price, iapVersion, userdata);
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override public CreatePurchaseMutation.Variables variables() {
    return variables;
  }

  /**
   * A new mapper on each call; the mapper builds and keeps its own child mappers, so callers share
   * no mapper state.
   */
  @Override public ResponseFieldMapper<CreatePurchaseMutation.Data> responseFieldMapper() {
    return new CreatePurchaseMutation.Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The library parser reads the JSON reply, hands the data object to responseFieldMapper(), and
   * wraps the result together with any errors in a Response.
   */
  @Override
  public Response<CreatePurchaseMutation.Data> parse(@NotNull BufferedSource source,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<CreatePurchaseMutation.Data> parse(@NotNull ByteString byteString,
      @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Wraps the bytes in an okio Buffer so that byte input takes the same stream path as the
    // overload above.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override public Response<CreatePurchaseMutation.Data> parse(@NotNull BufferedSource source) throws IOException {
    // Uses the default scalar adapters, so custom-scalar fields such as the purchase id are
    // decoded without any adapters the caller might supply.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override public Response<CreatePurchaseMutation.Data> parse(@NotNull ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public @NotNull ByteString composeRequestBody(@NotNull ScalarTypeAdapters scalarTypeAdapters) {
    // Passing false and true means no persisted-query attempt and the full document always
    // included in the body; the overload below uses the same flags with default adapters.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override public @NotNull ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public @NotNull ByteString composeRequestBody(boolean autoPersistQuery,
      boolean withQueryDocument, @NotNull ScalarTypeAdapters scalarTypeAdapters) {
    // Lets callers choose persisted-query behaviour and whether the document text is included,
    // instead of using the fixed flags above.
    return OperationRequestBodyComposer.compose(this, autoPersistQuery, withQueryDocument, scalarTypeAdapters);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public CreatePurchaseMutation.Data wrapData(CreatePurchaseMutation.Data data) {
    return data;
  }

  /**
   * Collects arguments without validating them until build(). Setters may be called in any order
   * and more than once; the last call wins.
   */
  public static final class Builder {
    private @NotNull String projectId;

    private @NotNull String orderId;

    private @NotNull String receipt;

    private @NotNull String signature;

    private @NotNull String itemId;

    private @NotNull String storeId;

    /**
     * The three Input fields start absent, so an optional argument that is never set is left out
     * of both valueMap and the marshalled variables.
     */
    private @NotNull Input<String> country = Input.absent();

    private @NotNull String paymentId;

    private @NotNull String currency;

    /**
     * Defaults to 0.0 and build() cannot detect an unset primitive, so forgetting price() sends a
     * price of 0.0.
     */
    private double price;

    private @NotNull Input<Integer> iapVersion = Input.absent();

    private @NotNull Input<String> userdata = Input.absent();

    Builder() {
    }

    public Builder projectId(@NotNull String projectId) {
      this.projectId = projectId;
      return this;
    }

    public Builder orderId(@NotNull String orderId) {
      this.orderId = orderId;
      return this;
    }

    public Builder receipt(@NotNull String receipt) {
      this.receipt = receipt;
      return this;
    }

    public Builder signature(@NotNull String signature) {
      this.signature = signature;
      return this;
    }

    public Builder itemId(@NotNull String itemId) {
      this.itemId = itemId;
      return this;
    }

    public Builder storeId(@NotNull String storeId) {
      this.storeId = storeId;
      return this;
    }

    /**
     * fromNullable(null) yields a defined Input holding null. Calling country(null) therefore
     * sends "country": null, whereas never calling it omits the key. iapVersion and userdata
     * behave the same way.
     */
    public Builder country(@Nullable String country) {
      this.country = Input.fromNullable(country);
      return this;
    }

    public Builder paymentId(@NotNull String paymentId) {
      this.paymentId = paymentId;
      return this;
    }

    public Builder currency(@NotNull String currency) {
      this.currency = currency;
      return this;
    }

    public Builder price(double price) {
      this.price = price;
      return this;
    }

    public Builder iapVersion(@Nullable Integer iapVersion) {
      this.iapVersion = Input.fromNullable(iapVersion);
      return this;
    }

    public Builder userdata(@Nullable String userdata) {
      this.userdata = Input.fromNullable(userdata);
      return this;
    }

    /**
     * Takes an Input directly, so a caller can pass Input.absent() to undo an earlier country(...)
     * call. A null wrapper is rejected immediately.
     */
    public Builder countryInput(@NotNull Input<String> country) {
      this.country = Utils.checkNotNull(country, "country == null");
      return this;
    }

    public Builder iapVersionInput(@NotNull Input<Integer> iapVersion) {
      this.iapVersion = Utils.checkNotNull(iapVersion, "iapVersion == null");
      return this;
    }

    public Builder userdataInput(@NotNull Input<String> userdata) {
      this.userdata = Utils.checkNotNull(userdata, "userdata == null");
      return this;
    }

    /**
     * Only the eight required strings need checking here. The Input fields start absent, and their
     * setters never store null, since fromNullable always returns a wrapper and the *Input setters
     * reject null. The constructor repeats all of these checks.
     */
    public CreatePurchaseMutation build() {
      Utils.checkNotNull(projectId, "projectId == null");
      Utils.checkNotNull(orderId, "orderId == null");
      Utils.checkNotNull(receipt, "receipt == null");
      Utils.checkNotNull(signature, "signature == null");
      Utils.checkNotNull(itemId, "itemId == null");
      Utils.checkNotNull(storeId, "storeId == null");
      Utils.checkNotNull(paymentId, "paymentId == null");
      Utils.checkNotNull(currency, "currency == null");
      return new CreatePurchaseMutation(projectId, orderId, receipt, signature, itemId, storeId, country, paymentId, currency, price, iapVersion, userdata);
    }
  }

  /**
   * Immutable argument set exposed in two ways, valueMap() and marshaller(). Both skip any Input
   * that is not defined, so the two views always agree on which keys are present.
   */
  public static final class Variables extends Operation.Variables {
    private final @NotNull String projectId;

    private final @NotNull String orderId;

    private final @NotNull String receipt;

    private final @NotNull String signature;

    private final @NotNull String itemId;

    private final @NotNull String storeId;

    private final @NotNull Input<String> country;

    private final @NotNull String paymentId;

    private final @NotNull String currency;

    private final double price;

    private final @NotNull Input<Integer> iapVersion;

    private final @NotNull Input<String> userdata;

    /**
     * LinkedHashMap keeps keys in insertion order, which follows the declaration order in
     * QUERY_DOCUMENT. The field is transient, so Java serialization leaves the map out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@NotNull String projectId, @NotNull String orderId, @NotNull String receipt,
        @NotNull String signature, @NotNull String itemId, @NotNull String storeId,
        @NotNull Input<String> country, @NotNull String paymentId, @NotNull String currency,
        double price, @NotNull Input<Integer> iapVersion, @NotNull Input<String> userdata) {
      this.projectId = projectId;
      this.orderId = orderId;
      this.receipt = receipt;
      this.signature = signature;
      this.itemId = itemId;
      this.storeId = storeId;
      this.country = country;
      this.paymentId = paymentId;
      this.currency = currency;
      this.price = price;
      this.iapVersion = iapVersion;
      this.userdata = userdata;
      this.valueMap.put("projectId", projectId);
      this.valueMap.put("orderId", orderId);
      this.valueMap.put("receipt", receipt);
      this.valueMap.put("signature", signature);
      this.valueMap.put("itemId", itemId);
      this.valueMap.put("storeId", storeId);
      // Example: if country is absent, no "country" key is added. If country was set to null, the
      // key is present with a null value.
      if (country.defined) {
        this.valueMap.put("country", country.value);
      }
      this.valueMap.put("paymentId", paymentId);
      this.valueMap.put("currency", currency);
      // The primitive price is autoboxed to a Double here. A price of 9.99, for example, is stored
      // under "price" as 9.99.
      this.valueMap.put("price", price);
      if (iapVersion.defined) {
        this.valueMap.put("iapVersion", iapVersion.value);
      }
      if (userdata.defined) {
        this.valueMap.put("userdata", userdata.value);
      }
    }

    public @NotNull String projectId() {
      return projectId;
    }

    public @NotNull String orderId() {
      return orderId;
    }

    public @NotNull String receipt() {
      return receipt;
    }

    public @NotNull String signature() {
      return signature;
    }

    public @NotNull String itemId() {
      return itemId;
    }

    public @NotNull String storeId() {
      return storeId;
    }

    public @NotNull Input<String> country() {
      return country;
    }

    public @NotNull String paymentId() {
      return paymentId;
    }

    public @NotNull String currency() {
      return currency;
    }

    public double price() {
      return price;
    }

    public @NotNull Input<Integer> iapVersion() {
      return iapVersion;
    }

    public @NotNull Input<String> userdata() {
      return userdata;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove variables after construction.
     */
    @Override public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the same keys in the same order as valueMap, using writeDouble for price and writeInt
     * for iapVersion. A new variable has to be added here, in the constructor's map code and in
     * QUERY_DOCUMENT together.
     */
    @Override public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("projectId", projectId);
          writer.writeString("orderId", orderId);
          writer.writeString("receipt", receipt);
          writer.writeString("signature", signature);
          writer.writeString("itemId", itemId);
          writer.writeString("storeId", storeId);
          // Mirrors the defined checks in the constructor: an absent Input is not written at all,
          // while a defined Input holding null is written with a null value.
          if (country.defined) {
            writer.writeString("country", country.value);
          }
          writer.writeString("paymentId", paymentId);
          writer.writeString("currency", currency);
          writer.writeDouble("price", price);
          if (iapVersion.defined) {
            writer.writeInt("iapVersion", iapVersion.value);
          }
          if (userdata.defined) {
            writer.writeString("userdata", userdata.value);
          }
        }
      };
    }
  }

  /**
   * Root of the parsed reply, holding the single createPurchase selection from QUERY_DOCUMENT.
   */
  public static class Data implements Operation.Data {
    /**
     * One descriptor, referenced by index 0 in both the marshaller and the mapper. Its argument
     * map records that each of the twelve input keys is bound to the variable of the same name.
     * The true flag marks the field as nullable, and there are no conditions.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createPurchase", "createPurchase", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(12)
          .put("projectId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "projectId")
          .build())
          .put("orderId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "orderId")
          .build())
          .put("receipt", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "receipt")
          .build())
          .put("signature", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "signature")
          .build())
          .put("itemId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "itemId")
          .build())
          .put("storeId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "storeId")
          .build())
          .put("country", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "country")
          .build())
          .put("paymentId", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "paymentId")
          .build())
          .put("currency", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "currency")
          .build())
          .put("price", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "price")
          .build())
          .put("iapVersion", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "iapVersion")
          .build())
          .put("userdata", new UnmodifiableMapBuilder<String, Object>(2)
            .put("kind", "Variable")
            .put("variableName", "userdata")
          .build())
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the reply carries null for createPurchase, which the descriptor above allows.
     */
    final @Nullable CreatePurchase createPurchase;

    /**
     * The cache fields are volatile and lazily filled. Two threads may both compute a value on
     * first use, but they get equal results because the fields they read are final.
     */
    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Data(@Nullable CreatePurchase createPurchase) {
      this.createPurchase = createPurchase;
    }

    public @Nullable CreatePurchase createPurchase() {
      return this.createPurchase;
    }

    @SuppressWarnings("unchecked")
    @Override public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null child is written as a null object rather than skipped.
          writer.writeObject($responseFields[0], createPurchase != null ? createPurchase.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Built on the first call and reused afterwards, which is consistent because
        // createPurchase never changes.
        $toString = "Data{"
          + "createPurchase=" + createPurchase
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
        return ((this.createPurchase == null) ? (that.createPurchase == null) : this.createPurchase.equals(that.createPurchase));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: with createPurchase null, h = 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createPurchase == null) ? 0 : createPurchase.hashCode();
        // The hash is stored before the flag is set. Since both fields are volatile, a thread that
        // sees the flag as true also sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every map() call on it.
       */
      final CreatePurchase.Mapper createPurchaseFieldMapper = new CreatePurchase.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the createPurchase object by descriptor, and the nested reader delegates its
        // contents to the reused child mapper.
        final CreatePurchase createPurchase = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreatePurchase>() {
          @Override
          public CreatePurchase read(ResponseReader reader) {
            return createPurchaseFieldMapper.map(reader);
          }
        });
        return new Data(createPurchase);
      }
    }
  }

  /**
   * Payload returned by the mutation: a required typename and an optional purchase.
   */
  public static class CreatePurchase {
    /**
     * The marshaller and mapper below address these entries by position, 0 for the typename and 1
     * for purchase, so reordering them breaks both. The false flag makes __typename required, and
     * the true flag makes purchase nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("purchase", "purchase", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @Nullable Purchase purchase;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public CreatePurchase(@NotNull String __typename, @Nullable Purchase purchase) {
      // A reply lacking __typename fails here with the given message instead of producing a
      // half-filled object.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.purchase = purchase;
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @Nullable Purchase purchase() {
      return this.purchase;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // A null purchase is written as a null object, mirroring the nullable descriptor.
          writer.writeObject($responseFields[1], purchase != null ? purchase.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CreatePurchase{"
          + "__typename=" + __typename + ", "
          + "purchase=" + purchase
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreatePurchase) {
        CreatePurchase that = (CreatePurchase) o;
        // Equality needs an equal typename and either two null purchases or two equal ones.
        return (this.__typename.equals(that.__typename))
         && ((this.purchase == null) ? (that.purchase == null) : this.purchase.equals(that.purchase));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Folds in one field at a time: ((1 * 1000003) ^ typenameHash) * 1000003 ^ purchaseHash,
        // where purchaseHash is 0 for a null purchase.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (purchase == null) ? 0 : purchase.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreatePurchase> {
      final Purchase.Mapper purchaseFieldMapper = new Purchase.Mapper();

      @Override
      public CreatePurchase map(ResponseReader reader) {
        // Reads in the same order as $responseFields and then validates through the constructor,
        // so a missing typename surfaces as an exception there.
        final String __typename = reader.readString($responseFields[0]);
        final Purchase purchase = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Purchase>() {
          @Override
          public Purchase read(ResponseReader reader) {
            return purchaseFieldMapper.map(reader);
          }
        });
        return new CreatePurchase(__typename, purchase);
      }
    }
  }

  /**
   * Innermost response object, carrying the created purchase's typename and its id.
   */
  public static class Purchase {
    /**
     * The id entry is built with forCustomType and CustomType.ID and is non-null. The casts at
     * index 1 in the marshaller and mapper only hold because this entry is a custom-type field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList())
    };

    final @NotNull String __typename;

    final @NotNull String id;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Purchase(@NotNull String __typename, @NotNull String id) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Both values are required; a null id from the reader makes construction throw.
      this.id = Utils.checkNotNull(id, "id == null");
    }

    public @NotNull String __typename() {
      return this.__typename;
    }

    public @NotNull String id() {
      return this.id;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Writes the id through the custom-scalar path for CustomType.ID, not as a plain string.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Purchase{"
          + "__typename=" + __typename + ", "
          + "id=" + id
          + "}";
      }
      // Cached after the first call, like the other response classes.
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Purchase) {
        Purchase that = (Purchase) o;
        // Both fields are non-null by construction, so they are compared without null checks.
        return (this.__typename.equals(that.__typename))
         && (this.id.equals(that.id));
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
        // Same mixing as CreatePurchase: ((1 * 1000003) ^ typenameHash) * 1000003 ^ idHash.
        h ^= id.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Purchase> {
      @Override
      public Purchase map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Converts the raw value with the scalar adapters given to parse; the overloads without
        // adapters use ScalarTypeAdapters.DEFAULT.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        return new Purchase(__typename, id);
      }
    }
  }
}
