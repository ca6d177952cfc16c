/*
 * Stand-in for the rate-limit service: a gRPC server on 127.0.0.1 whose GetRateLimitStatus answers
 * is_rate_limited when existing_count has reached the organization's limit for resource_type. The
 * limits are read at start from a JSON file mapping organization ids to {resource type: limit};
 * the entry "*" holds the limits of organizations not listed (keys whose value is not an object,
 * such as "_comment", are no organization). A resource type without a limit is never limited.
 */
package org.wso2.am.choreo.extensions.stubs.ratelimit;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.wso2.am.choreo.extensions.quota.limiter.api.choreo.apis.Limiter;
import org.wso2.am.choreo.extensions.quota.limiter.api.choreo.apis.RateLimitServiceGrpc;

public class RateLimitServer extends RateLimitServiceGrpc.RateLimitServiceImplBase {

    private static final String DEFAULT_ORG = "*";

    private final JSONObject limitsByOrg;

    private RateLimitServer(JSONObject limitsByOrg) {
        this.limitsByOrg = limitsByOrg;
    }

    /**
     * Starts a server on the port (0 for a free one) with the limits of the data file.
     */
    public static Server start(int port, Path dataFile) throws IOException, ParseException {
        JSONObject limitsByOrg;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            limitsByOrg = (JSONObject) new JSONParser().parse(reader);
        }
        return NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port))
                .addService(new RateLimitServer(limitsByOrg)).build().start();
    }

    @Override
    public void getRateLimitStatus(Limiter.GetRateLimitRequest request,
                                   StreamObserver<Limiter.GetRateLimitResponse> responseObserver) {
        Object orgLimits = limitsByOrg.get(request.getOrgId());
        if (!(orgLimits instanceof JSONObject)) {
            orgLimits = limitsByOrg.get(DEFAULT_ORG);
        }
        Object limit = orgLimits instanceof JSONObject ? ((JSONObject) orgLimits).get(request.getResourceType()) : null;
        boolean limited = limit instanceof Number && request.getExistingCount() >= ((Number) limit).longValue();
        responseObserver.onNext(Limiter.GetRateLimitResponse.newBuilder().setIsRateLimited(limited).build());
        responseObserver.onCompleted();
    }

    /**
     * Arguments: port, limits file. Serves until killed.
     */
    public static void main(String[] args) throws Exception {
        Server server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Rate-limit service stand-in listening on 127.0.0.1:" + server.getPort());
        server.awaitTermination();
    }
}
