#!/usr/bin/env python3
"""Makes the Discover feed's table in the DynamoDB stand-in (dynalite), as the real service had it:
hash key image_name, a string. A table that already exists is left as it is.

Usage: make-table.py ENDPOINT TABLE
"""
import json
import sys
import urllib.error
import urllib.request

endpoint, table = sys.argv[1], sys.argv[2]
body = {
    "TableName": table,
    "AttributeDefinitions": [{"AttributeName": "image_name", "AttributeType": "S"}],
    "KeySchema": [{"AttributeName": "image_name", "KeyType": "HASH"}],
    "ProvisionedThroughput": {"ReadCapacityUnits": 5, "WriteCapacityUnits": 5},
}
request = urllib.request.Request(endpoint, data=json.dumps(body).encode(), headers={
    "Content-Type": "application/x-amz-json-1.0",
    "X-Amz-Target": "DynamoDB_20120810.CreateTable",
    # dynalite wants the headers of a signed request but does not check the signature.
    "X-Amz-Date": "20200101T000000Z",
    "Authorization": "AWS4-HMAC-SHA256 Credential=local/20200101/us-east-1/dynamodb/aws4_request, "
                     "SignedHeaders=host, Signature=0",
})
try:
    urllib.request.urlopen(request).read()
except urllib.error.HTTPError as e:
    answer = e.read().decode()
    if "ResourceInUseException" not in answer:
        sys.exit("CreateTable failed: " + answer)
