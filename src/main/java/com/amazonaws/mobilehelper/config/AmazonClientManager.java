/*
 * Lazily builds and caches three AWS SDK clients that share one credentials object. Each getter is
 * synchronized, so concurrent first calls build the client only once and every later call returns
 * the same instance. The context passed to the constructor is not kept.
 */
package com.amazonaws.mobilehelper.config;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBAsyncClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.midevan.bookeditor.Utils.Constant;

/**
 * Makes the AWS clients of the Discover feed, each on first use: DynamoDB (plain and async) and
 * S3. They sign with one fixed key pair and talk to the endpoints in Constant. S3 keeps the
 * bucket in the path and signs with the S3 signer, which sends an upload as one plain body (the
 * V4 signer of this SDK always sends PutObject in signed chunks).
 */
public class AmazonClientManager {

    private final AWSCredentials credentials = new BasicAWSCredentials("local", "local");

    private AmazonDynamoDBClient ddb;
    private AmazonDynamoDBAsyncClient addb;
    private AmazonS3Client s3;

    /** The key pair is fixed, so nothing is read from the context. */
    public AmazonClientManager(Context context) {
    }

    public synchronized AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            ddb = new AmazonDynamoDBClient(credentials);
            // The endpoint is set inside the same synchronized call that creates the client, so no
            // caller gets a client before its endpoint is in place.
            ddb.setEndpoint(Constant.dynamoDbEndpoint);
        }
        return ddb;
    }

    public synchronized AmazonDynamoDBAsyncClient getAddb() {
        if (addb == null) {
            addb = new AmazonDynamoDBAsyncClient(credentials);
            addb.setEndpoint(Constant.dynamoDbEndpoint);
        }
        return addb;
    }

    public synchronized AmazonS3 s3Client() {
        if (s3 == null) {
            ClientConfiguration configuration = new ClientConfiguration();
            configuration.setSignerOverride("S3SignerType");
            s3 = new AmazonS3Client(credentials, configuration);
            s3.setEndpoint(Constant.s3Endpoint);
            // Path-style access puts the bucket in the URL path after the endpoint, as
            // endpoint/bucket/key, instead of in the host name.
            s3.setS3ClientOptions(S3ClientOptions.builder()
                    .setPathStyleAccess(true)
                    .build());
        }
        return s3;
    }
}
