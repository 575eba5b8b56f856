/*
 * Asks the platform server for the linkings of the member whose token the request carries, and
 * turns the JSON reply into plain objects. The query takes no variables. Every parse overload ends
 * in the library's response parser, which drives Data.Mapper. Each Mapper reads its object's
 * fields in the order of its $responseFields table and passes nested objects down the chain Data,
 * Linkings, Edge, Node. Each marshaller writes the same fields back in the same order. Per the
 * tables, linkings and edges may be null, while every __typename, node, id and provider must be
 * present.
 */
package io.lorrerel.common;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.Utils;

import io.lorrerel.common.type.CustomType;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * The providers linked to the signed-in member (the member is the one whose token the request
 * carries). Each node's provider is the lower-case LorreRelChannelType name.
 */
public final class LinkingsQuery implements Query<LinkingsQuery.Data, LinkingsQuery.Data, Operation.Variables> {
  /**
   * The fixed operation id that operationId() returns.
   */
  public static final String OPERATION_ID = "2f120814dc7d4cb49ebd39027611e27a9c4ea86870bf99c2ec873f66fd558064";

  /**
   * The query text, minified once when the class loads and returned by queryDocument(). Every
   * field the mappers read, __typename included, is selected here, because the field tables below
   * expect each of them in the reply.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
    "query Linkings {\n"
        + "  linkings {\n"
        + "    __typename\n"
        + "    edges {\n"
        + "      __typename\n"
        + "      node {\n"
        + "        __typename\n"
        + "        id\n"
        + "        provider\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  /**
   * The name the library reports for this operation; it matches the name in the query text.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "Linkings";
    }
  };

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is both the raw and the wrapped result type, so wrapping hands back the same object.
   */
  @Override
  public LinkingsQuery.Data wrapData(LinkingsQuery.Data data) {
    return data;
  }

  /**
   * The query has no arguments, so the shared empty variables go out with it.
   */
  @Override
  public Operation.Variables variables() {
    return Operation.EMPTY_VARIABLES;
  }

  /**
   * Returns a new root mapper on each call; that mapper creates the child mappers it uses for the
   * whole read.
   */
  @Override
  public ResponseFieldMapper<LinkingsQuery.Data> responseFieldMapper() {
    return new LinkingsQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Each parse overload ends here: the library reads the JSON reply and runs responseFieldMapper()
   * on its data part to build the Response.
   */
  @Override
  public Response<LinkingsQuery.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<LinkingsQuery.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Wraps the bytes in an okio Buffer so the BufferedSource overload can read them.
    return parse(new Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<LinkingsQuery.Data> parse(BufferedSource source) throws IOException {
    // Without adapters given, the library's default scalar adapters are used.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<LinkingsQuery.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    // Composes a body without persisted-query mode and with the query text included.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * The flags go to the composer unchanged; with withQueryDocument false the body carries no query
   * text.
   */
  @Override
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  public static class Data implements Operation.Data {
    /**
     * One nullable object field, so a reply may carry linkings as null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("linkings", "linkings", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final Linkings linkings;

    public Data(Linkings linkings) {
      this.linkings = linkings;
    }

    public Linkings linkings() {
      return this.linkings;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null linkings is written as a null object, so no marshaller is asked of it.
          writer.writeObject($responseFields[0], linkings != null ? linkings.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Made once for each Data.Mapper and reused on every read through it.
       */
      final Linkings.Mapper linkingsFieldMapper = new Linkings.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The object reader runs only for a non-null linkings object; a null one comes back as
        // null and Data holds null.
        final Linkings linkings = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Linkings>() {
          @Override
          public Linkings read(ResponseReader reader) {
            return linkingsFieldMapper.map(reader);
          }
        });
        return new Data(linkings);
      }
    }
  }

  public static class Linkings {
    /**
     * __typename is required and edges may be null. The reader and the writer index this table by
     * position, so its order must match theirs.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("edges", "edges", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final List<Edge> edges;

    public Linkings(String __typename, List<Edge> edges) {
      // A missing __typename is refused here, so a reply without one fails while it is mapped.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.edges = edges;
    }

    public String __typename() {
      return this.__typename;
    }

    public List<Edge> edges() {
      return this.edges;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeList($responseFields[1], edges, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              // The list writer receives the raw list, hence the cast back to Edge; each edge
              // writes itself through its own marshaller.
              for (Edge $item : (List<Edge>) items) {
                listItemWriter.writeObject($item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Linkings> {
      final Edge.Mapper edgeFieldMapper = new Edge.Mapper();

      @Override
      public Linkings map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Each list item is read as an object and mapped by the shared Edge.Mapper, keeping the
        // reply's order.
        final List<Edge> edges = reader.readList($responseFields[1], new ResponseReader.ListReader<Edge>() {
          @Override
          public Edge read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Edge>() {
              @Override
              public Edge read(ResponseReader reader) {
                return edgeFieldMapper.map(reader);
              }
            });
          }
        });
        return new Linkings(__typename, edges);
      }
    }
  }

  public static class Edge {
    /**
     * Both fields are required, so the constructor refuses an edge without a node.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("node", "node", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final Node node;

    public Edge(String __typename, Node node) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.node = Utils.checkNotNull(node, "node == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Node node() {
      return this.node;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // node cannot be null here, because the constructor refused null.
          writer.writeObject($responseFields[1], node.marshaller());
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Edge> {
      final Node.Mapper nodeFieldMapper = new Node.Mapper();

      @Override
      public Edge map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Node node = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Node>() {
          @Override
          public Node read(ResponseReader reader) {
            return nodeFieldMapper.map(reader);
          }
        });
        return new Edge(__typename, node);
      }
    }
  }

  public static class Node {
    /**
     * id is read through the ID custom type with the scalar adapters in use; __typename and
     * provider are plain strings. All three are required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("provider", "provider", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    final String __typename;

    final String id;

    final String provider;

    public Node(String __typename, String id, String provider) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.provider = Utils.checkNotNull(provider, "provider == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public String id() {
      return this.id;
    }

    public String provider() {
      return this.provider;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // id goes out through writeCustom, the counterpart of readCustomType in the mapper
          // below.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], id);
          writer.writeString($responseFields[2], provider);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Node> {
      @Override
      public Node map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The cast is needed because the table holds the field as a plain ResponseField.
        final String id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String provider = reader.readString($responseFields[2]);
        return new Node(__typename, id, provider);
      }
    }
  }
}
